// Stand-in for Forge's FMLPaths: the game folder (the working directory) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("soulrend.gameDir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
