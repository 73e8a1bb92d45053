/*
 * Empty marker mixin on Archon's SpellAttributable, giving the config plugin's postApply hook a
 * class to patch.
 */
package org.dorvabex.smooth_archon_spellpower_compat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "safro/archon/api/spell/SpellAttributable", priority = 100, remap = false)
public interface ArchonSpellAttributableMarkerMixin {
}
