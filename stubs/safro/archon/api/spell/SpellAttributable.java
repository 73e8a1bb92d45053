// Stand-in for Archon's SpellAttributable: its bytecode reads the legacy SpellSchool.attribute.
package safro.archon.api.spell;

import net.minecraft.class_1320;
import net.spell_power.api.SpellSchool;

public interface SpellAttributable {
    static class_1320 attributeOf(SpellSchool school) {
        return school.attribute;
    }
}
