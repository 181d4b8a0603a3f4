// Stand-in for Create: the connected texture layouts the mod uses
package com.simibubi.create.foundation.block.connected;

public enum AllCTTypes implements CTType {
    HORIZONTAL, VERTICAL, OMNIDIRECTIONAL
}
