// Stand-in for Create: lang builders under Create's namespace
package com.simibubi.create.foundation.utility;

import net.createmod.catnip.lang.LangBuilder;

public class CreateLang {
    public static LangBuilder builder() {
        return new LangBuilder("create");
    }

    public static LangBuilder translate(String langKey, Object... args) {
        return builder().translate(langKey, args);
    }
}
