// Stand-in for Create: client-side registries that the mod adds to
package com.simibubi.create;

import com.simibubi.create.content.decoration.encasing.CasingConnectivity;

public class CreateClient {
    public static final CasingConnectivity CASING_CONNECTIVITY = new CasingConnectivity();
}
