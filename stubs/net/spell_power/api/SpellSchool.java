// Stand-in for Spell Power's SpellSchool, with the legacy field that Archon's compiled code reads.
package net.spell_power.api;

import net.minecraft.class_1320;
import net.minecraft.class_6880;

public final class SpellSchool {
    // Legacy field: modern Spell Power no longer fills it.
    public class_1320 attribute;
    public class_6880<class_1320> attributeEntry;
    private final class_1320 ownedAttribute = new class_1320();

    public class_1320 ownedAttribute() {
        return ownedAttribute;
    }
}
