// Stand-in host: a pack read from a folder (the mod's resources or a world datapack), as Minecraft's PathPackResources.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;

public final class FolderPack implements PackResources {
    private final String id;
    private final Path root;
    private final boolean builtin;

    public FolderPack(String id, Path root, boolean builtin) {
        this.id = id;
        this.root = root;
        this.builtin = builtin;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... path) {
        Path file = root.resolve(String.join("/", path));
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location) {
        Path file = root.resolve(type.m_10305_()).resolve(location.m_135827_()).resolve(location.m_135815_());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve(type.m_10305_()).resolve(namespace);
        Path folder = base.resolve(path);
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.walk(folder)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> {
                String relative = base.relativize(file).toString().replace('\\', '/');
                ResourceLocation location = ResourceLocation.m_135820_(namespace + ":" + relative);
                if (location != null) output.accept(location, () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every folder name counts as a namespace here. Minecraft's PathPackResources skips, with a
     * warning, any folder name that is not a valid namespace.
     */
    @Override
    public Set<String> m_5698_(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        Path folder = root.resolve(type.m_10305_());
        if (!Files.isDirectory(folder)) return namespaces;
        try (Stream<Path> children = Files.list(folder)) {
            children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws IOException {
        Path meta = root.resolve("pack.mcmeta");
        // Only the "pack" section is read. Any other section gives null, where Minecraft reads it
        // with the serializer. The description is taken as plain text, so a description written as
        // a JSON text object, which Minecraft accepts, fails here.
        if (!Files.isRegularFile(meta) || !"pack".equals(serializer.m_7991_())) return null;
        try (Reader reader = new InputStreamReader(Files.newInputStream(meta), StandardCharsets.UTF_8)) {
            JsonObject pack = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
            return (T) new PackMetadataSection(Component.m_237113_(pack.get("description").getAsString()), pack.get("pack_format").getAsInt());
        }
    }

    @Override
    public String m_5542_() {
        return id;
    }

    @Override
    public boolean m_246538_() {
        return builtin;
    }

    @Override
    public void close() {
    }
}
