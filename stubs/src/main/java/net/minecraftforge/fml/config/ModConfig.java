// Stand-in for Forge's ModConfig: one registered config file, loaded and reloaded with night-config.
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedFileConfig config;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** Reads the file under {@code configDir} (written with the defaults when absent), corrects it and hands it to the spec. */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Forge loads through its config tracker and file-type handler and watches the file for
        // edits, while this stub reads it only when load is called.
        if (config == null) {
            config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        }
        config.load();
        if (!spec.isCorrect(config)) {
            spec.correct(config);
            config.save();
        }
        spec.acceptConfig(config);
    }

    public Path getFullPath() {
        return config == null ? null : config.getNioPath();
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
