/*
 * Mixin config plugin that rewrites Archon's SpellAttributable bytecode after its mixin is
 * applied. shouldApplyMixin gates mixins on both archon and spell_power being loaded. postApply
 * then scans each method of the Archon target and swaps each read of SpellSchool.attribute for a
 * static call to ModernSpellPowerAccess.attribute with the same result type. If no such read
 * exists, it throws, so a changed Archon fails when the class loads instead of running unpatched.
 * The remaining hooks do nothing or return null.
 */
package org.dorvabex.smooth_archon_spellpower_compat.mixin;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class SmoothArchonSpellPowerCompatMixinPlugin implements IMixinConfigPlugin {
    /**
     * Dotted class name, as postApply receives it; the two constants below are slash-separated
     * internal names, as bytecode instructions use them.
     */
    private static final String ARCHON_TARGET = "safro.archon.api.spell.SpellAttributable";
    private static final String SPELL_SCHOOL = "net/spell_power/api/SpellSchool";
    private static final String ACCESS = "org/dorvabex/smooth_archon_spellpower_compat/compat/ModernSpellPowerAccess";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null means no refmap is supplied for this config.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Checked per mixin; when either mod is missing the marker mixin is skipped, and postApply
        // does not run for the Archon target.
        return FabricLoader.getInstance().isModLoaded("archon")
            && FabricLoader.getInstance().isModLoaded("spell_power");
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the config file.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // postApply can fire for other targets of this config, and those classes are left
        // untouched.
        if (!Objects.equals(ARCHON_TARGET, targetClassName)) {
            return;
        }

        int patched = 0;
        for (MethodNode method : targetClass.methods) {
            patched += patchMethod(method);
        }

        // Zero replacements means the expected field read is gone, so loading fails rather than
        // keeping the old access.
        if (patched == 0) {
            throw new IllegalStateException("Smooth Archon SpellPower Compat could not find Archon's legacy SpellSchool.attribute access. Archon may have changed; refusing to silently leave the known incompatibility unpatched.");
        }
    }

    // Replaces reads of the legacy SpellSchool.attribute field with calls to ModernSpellPowerAccess.attribute.
    private static int patchMethod(MethodNode method) {
        int patched = 0;
        for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; ) {
            // Next is captured before any replacement, because set() unlinks the old node and its
            // links can no longer be followed.
            AbstractInsnNode next = insn.getNext();
            // Matches only instance reads of a SpellSchool field named attribute whose type is the
            // entity attribute class; same-named fields of other types are kept.
            if (insn instanceof FieldInsnNode field
                && field.getOpcode() == Opcodes.GETFIELD
                && SPELL_SCHOOL.equals(field.owner)
                && "attribute".equals(field.name)
                && isEntityAttribute(field.desc)) {
                // GETFIELD pops the SpellSchool reference and pushes the value; a static call
                // taking a SpellSchool and returning that type leaves the stack the same, e.g.
                // descriptor (Lnet/spell_power/api/SpellSchool;)Lnet/minecraft/class_1320;.
                method.instructions.set(field, new MethodInsnNode(
                    Opcodes.INVOKESTATIC,
                    ACCESS,
                    "attribute",
                    Type.getMethodDescriptor(Type.getType(field.desc), Type.getObjectType(SPELL_SCHOOL)),
                    false
                ));
                patched++;
            }
            insn = next;
        }
        // Number of reads replaced in this method, summed over all methods by postApply.
        return patched;
    }

    /**
     * Accepts both the named and the intermediary form of the attribute class, whichever the
     * loaded bytecode uses.
     */
    private static boolean isEntityAttribute(String descriptor) {
        return "Lnet/minecraft/entity/attribute/EntityAttribute;".equals(descriptor)
            || "Lnet/minecraft/class_1320;".equals(descriptor);
    }
}
