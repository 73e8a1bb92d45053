/*
 * Tests the compat mod's mixin plugin and ModernSpellPowerAccess against the stub loader: a full
 * launcher run, the gate that needs both mods, the bytecode patch and the bridge's choice of
 * attribute. JUnit makes a new test instance for each method, so these fields start fresh each
 * time. FabricLoader's mod set, however, is one shared singleton, so ids added by one test stay
 * visible to the others.
 */
package org.dorvabex.smooth_archon_spellpower_compat;

import static net.fabricmc.loader.Launcher.ARCHON;
import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.loader.Launcher;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1320;
import net.spell_power.api.SpellSchool;

import org.dorvabex.smooth_archon_spellpower_compat.compat.ModernSpellPowerAccess;
import org.dorvabex.smooth_archon_spellpower_compat.mixin.SmoothArchonSpellPowerCompatMixinPlugin;
import org.junit.jupiter.api.Test;

final class SmoothArchonSpellPowerCompatTest {
    private final SmoothArchonSpellPowerCompatMixinPlugin plugin = new SmoothArchonSpellPowerCompatMixinPlugin();
    private final class_1320 registered = new class_1320();
    private final SpellSchool school = new SpellSchool();

    // The launcher follows fabric.mod.json and the mixin config to the entrypoint, plugin and mixin.
    @Test
    void startFollowsTheMetadata() throws Exception {
        // main adds these two ids and the id read from fabric.mod.json to the shared set, runs the
        // entrypoints, then applies each mixin config.
        Launcher.main(new String[] {"archon", "spell_power"});
        assertTrue(FabricLoader.getInstance().isModLoaded(SmoothArchonSpellPowerCompat.MOD_ID));
    }

    @Test
    void gateNeedsBothArchonAndSpellPower() {
        var mods = FabricLoader.getInstance().loadedMods;
        // Clearing removes ids left by earlier tests such as the launcher run, so each step below
        // sees exactly the mods it adds.
        mods.clear();
        mods.add("archon");
        assertFalse(plugin.shouldApplyMixin(ARCHON, "mixin"));
        mods.add("spell_power");
        assertTrue(plugin.shouldApplyMixin(ARCHON, "mixin"));
        mods.remove("archon");
        assertFalse(plugin.shouldApplyMixin(ARCHON, "mixin"));
    }

    @Test
    void patchRewritesOnlyArchonsLegacyRead() throws Exception {
        // Giving the legacy field its own attribute makes an unpatched read return something
        // distinct from registered.
        school.attribute = new class_1320();
        school.attributeEntry = () -> registered;
        for (String target : new String[] {ARCHON, "other.Target"}) {
            var node = Launcher.node(ARCHON);
            plugin.postApply(target, node, "mixin", null);
            // Each pass reads a fresh node of Archon's class, so the ARCHON pass returns
            // registered while the other.Target pass, left unpatched, returns school.attribute.
            assertSame(ARCHON.equals(target) ? registered : school.attribute, Launcher.read(node, school));
        }
        // It reads attributeEntry, not the legacy field.
        var bridge = Launcher.node(ModernSpellPowerAccess.class.getName());
        // Without a legacy read to rewrite in the class, postApply is expected to throw instead of
        // leaving the class as it is.
        assertThrows(IllegalStateException.class, () -> plugin.postApply(ARCHON, bridge, "mixin", null));
    }

    @Test
    void bridgePrefersTheRegisteredEntryOverTheOwnedAttribute() {
        // A null school gives null. Until attributeEntry is set, the bridge returns the school's
        // own attribute, and after that it returns the entry's value.
        assertNull(ModernSpellPowerAccess.attribute(null));
        assertSame(school.ownedAttribute(), ModernSpellPowerAccess.attribute(school));
        school.attributeEntry = () -> registered;
        assertSame(registered, ModernSpellPowerAccess.attribute(school));
    }
}
