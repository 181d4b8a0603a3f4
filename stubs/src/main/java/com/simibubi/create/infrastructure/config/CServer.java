// Stand-in for Create: server config root
package com.simibubi.create.infrastructure.config;

public class CServer {
    public final CKinetics kinetics = new CKinetics();
    public final CEquipment equipment = new CEquipment();
}
