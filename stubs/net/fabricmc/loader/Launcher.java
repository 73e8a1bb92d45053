// Stand-in for the Fabric loader and Mixin, and the program's start: it runs what fabric.mod.json names.
package net.fabricmc.loader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1320;
import net.spell_power.api.SpellSchool;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

import safro.archon.api.spell.SpellAttributable;

public final class Launcher {
    public static final String ARCHON = SpellAttributable.class.getName();

    // Arguments: the ids of the other mods present, e.g. "archon spell_power".
    public static void main(String[] args) throws Exception {
        JsonObject mod = json("fabric.mod.json");
        var mods = FabricLoader.getInstance().loadedMods;
        mods.addAll(List.of(args));
        mods.add(mod.get("id").getAsString());
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) create(entrypoint)).onInitialize();
        }
        // Main entrypoints have already run by this point, whereas under Fabric, Mixin loads its
        // configs and plugins before any entrypoint.
        for (JsonElement configName : mod.getAsJsonArray("mixins")) {
            JsonObject config = json(configName.getAsString());
            String pkg = config.get("package").getAsString();
            IMixinConfigPlugin plugin = (IMixinConfigPlugin) create(config.get("plugin"));
            plugin.onLoad(pkg);
            for (JsonElement mixinName : config.getAsJsonArray("mixins")) {
                String mixin = pkg + "." + mixinName.getAsString();
                node(mixin); // Mixin reads the mixin's class, so a wrong name fails here.
                if (!plugin.shouldApplyMixin(ARCHON, mixin)) {
                    System.out.println("Patch skipped: " + mixin);
                    continue;
                }
                ClassNode node = node(ARCHON);
                // Mixin would pass a non-null IMixinInfo, call preApply first and transform the
                // loaded class. Here only a freshly read node changes, and it is defined apart
                // from the class.
                plugin.postApply(ARCHON, node, mixin, null);
                class_1320 registered = new class_1320();
                SpellSchool school = new SpellSchool();
                school.attributeEntry = () -> registered;
                Object patched = read(node, school);
                System.out.println("unpatched read: " + SpellAttributable.attributeOf(school) + "\npatched read: "
                    + patched + (patched == registered ? " (the registered attribute)" : ""));
            }
        }
    }

    public static ClassNode node(String className) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = Launcher.class.getResourceAsStream("/" + className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    // Defines Archon's class in a loader of its own, beside the unpatched one, and runs its read.
    public static Object read(ClassNode node, SpellSchool school) throws Exception {
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        return new ClassLoader(Launcher.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(null, bytes, 0, bytes.length);
            }
        }.define().getMethod("attributeOf", SpellSchool.class).invoke(null, school);
    }

    private static JsonObject json(String resource) {
        return new Gson().fromJson(new InputStreamReader(Launcher.class.getResourceAsStream("/" + resource)), JsonObject.class);
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}
