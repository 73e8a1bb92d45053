package org.dorvabex.smooth_archon_spellpower_compat.compat;

import net.minecraft.class_1320;
import net.spell_power.api.SpellSchool;

import org.jetbrains.annotations.Nullable;

public final class ModernSpellPowerAccess {
    private ModernSpellPowerAccess() {}

    /**
     * A null school yields null here, where the replaced field read would have thrown a
     * NullPointerException.
     */
    @Nullable
    public static class_1320 attribute(SpellSchool school) {
        if (school == null) {
            return null;
        }

        // Prefer the registered attribute entry, fall back to the school's owned attribute.
        if (school.attributeEntry != null) {
            return school.attributeEntry.comp_349();
        }

        return school.ownedAttribute();
    }
}
