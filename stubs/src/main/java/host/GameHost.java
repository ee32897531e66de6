// Stand-in host: does Forge's and the integrated server's part: loads the mod, starts the server, joins one player with its client side.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import daripher.autoleveling.event.MobsLevelingEvents;
import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import io.github.apace100.origins.Origins;
import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class GameHost {

    public final String modId;
    public final Path modRoot;
    public final IEventBus modBus = new EventBus();
    public final List<ModConfig> configs = new ArrayList<>();
    private final Map<ModConfig, Long> configTimes = new HashMap<>();
    private final List<RepositorySource> dataPackSources = new ArrayList<>();
    public MinecraftServer server;
    public CommandDispatcher<CommandSourceStack> dispatcher;
    public ReloadableServerResources resources;

    private GameHost(String modId, Path modRoot) {
        this.modId = modId;
        this.modRoot = modRoot;
    }

    /** Loads the mod as Forge does: mods.toml, the @Mod class, its subscribers, registries, configs and the setup events. */
    public static GameHost loadMod() {
        // Always the client dist here, whatever side the process runs as; Forge sets the dist from
        // how the game was launched.
        FMLEnvironment.dist = Dist.CLIENT;
        URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        Config mods;
        Path root;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            mods = new TomlParser().parse(reader);
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Config> entries = mods.get("mods");
        // Only the first [[mods]] entry is loaded; Forge loads every mod the file declares.
        GameHost host = new GameHost(entries.get(0).get("modId"), root);
        host.constructMod();
        return host;
    }

    private void constructMod() {
        registerVanilla();
        // Both mods count as loaded here whether or not they are on the class path; Forge's
        // ModList reports only mods it found.
        ModList.get().setLoaded("autoleveling", true);
        ModList.get().setLoaded("openpartiesandclaims", true);
        MobsLevelingEvents.register();
        Origins.register();
        List<String[]> subscribers = new ArrayList<>();
        String modClass = scanClasses(subscribers);
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + modRoot);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, modBus);
        try {
            Class.forName(modClass).getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            for (String[] subscriber : subscribers) {
                if (subscriber[2].equals("client") && FMLEnvironment.dist != Dist.CLIENT) continue;
                (subscriber[1].equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(subscriber[0]));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass, e);
        }
        ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) modBus.post(new RegisterEvent(registry.getRegistryKey()));
        configs.addAll(context.getConfigs());
        for (ModConfig config : configs) {
            config.load(FMLPaths.CONFIGDIR.get());
            configTimes.put(config, modified(config));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        if (FMLEnvironment.dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());
        // Only the server-data pack finders are asked for; on a client Forge also posts this event
        // for client resources.
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, dataPackSources::add));
    }

    /** The vanilla content the host provides (attributes, sounds, particles, the items named in the data it serves)
        and the other mods' items and entities the mod looks up. */
    private static void registerVanilla() {
        Attributes.f_22276_.m_22082_();
        ForgeRegistry<SoundEvent> sounds = (ForgeRegistry<SoundEvent>) ForgeRegistries.SOUND_EVENTS;
        for (String id : List.of("minecraft:entity.player.levelup", "minecraft:block.anvil.land")) {
            if (!sounds.containsKey(new ResourceLocation(id))) sounds.register(id, SoundEvent.m_262824_(new ResourceLocation(id)));
        }
        SoundEvents.f_12361_.m_11660_();
        ForgeRegistry<ParticleType<?>> particles = ForgeRegistry.of(Registries.PARTICLE_TYPE);
        for (String id : List.of("minecraft:flame", "minecraft:smoke", "minecraft:crit", "minecraft:heart")) {
            if (!particles.containsKey(new ResourceLocation(id))) particles.register(id, new SimpleParticleType());
        }
        ForgeRegistry<Item> items = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
        for (String id : VanillaItems.IDS) {
            if (!items.containsKey(new ResourceLocation(id))) items.register(id, VanillaItems.create(id));
        }
        if (!items.containsKey(new ResourceLocation("supplementaries:quiver"))) items.register("supplementaries:quiver", new QuiverItem());
        ForgeRegistry<EntityType<?>> types = (ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
        if (!types.containsKey(new ResourceLocation("player"))) {
            types.register("minecraft:player", Player.TYPE);
            types.register("minecraft:item", ItemEntity.TYPE);
            types.register("minecraft:zombie", new EntityType<>(Mob::new));
            types.register("minecraft:vex", new EntityType<>(Vex::new));
            types.register("minecraft:wolf", new EntityType<>(TamableAnimal::new));
            types.register("minecraft:arrow", new EntityType<>(Projectile::new));
            types.register("minecraft:trident", new EntityType<>(ThrownTrident::new));
            types.register("irons_spellbooks:summoned_vex", new EntityType<>(SummonedVex::new));
        }
    }

    /** A player tames an animal, as feeding a wolf does: AnimalTameEvent, then the animal is the player's. */
    public boolean tame(TamableAnimal animal, ServerPlayer player) {
        // Every uncancelled tame succeeds; vanilla feeding a wolf a bone tames it only on a
        // one-in-three roll.
        if (MinecraftForge.EVENT_BUS.post(new AnimalTameEvent(animal, player))) return false;
        animal.m_21828_(player);
        return true;
    }

    /** Spawns a new entity of a registered type at a position, as a spawner or summon does. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(String typeId, double x, double y, double z) {
        T entity = (T) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(typeId)).m_20615_(server.m_129783_());
        entity.m_6034_(x, y, z);
        if (entity instanceof LivingEntity living) living.m_21153_(living.m_21233_());
        server.m_129783_().m_7967_(entity);
        return entity;
    }

    /** Takes a crafting grid's result, as the crafting table's result slot does: the first matching recipe is assembled,
        ItemCraftedEvent posted while the grid is still full, one of each grid stack used, the result given to the player. */
    public ItemStack craft(ServerPlayer player, CraftingContainer grid) {
        return take(player, RecipeType.f_44107_, grid, true);
    }

    /** Takes the smithing table's result from its template, base and addition slots (0, 1, 2). */
    public ItemStack smith(ServerPlayer player, Container slots) {
        return take(player, RecipeType.f_44113_, slots, false);
    }

    private <C extends Container, T extends Recipe<C>> ItemStack take(ServerPlayer player, RecipeType<T> type, C input, boolean crafting) {
        List<T> matches = player.m_9236_().m_7465_().m_44056_(type, input, player.m_9236_());
        if (matches.isEmpty()) return ItemStack.f_41583_;
        ItemStack result = matches.get(0).m_5874_(input, RegistryAccess.f_243945_);
        if (crafting) MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, input));
        // Each slot loses one item and nothing is handed back; vanilla's result slot also returns
        // a recipe's remaining items, such as an emptied bucket.
        for (int slot = 0; slot < input.m_6643_(); slot++) input.m_7407_(slot, 1);
        player.m_150109_().m_36054_(result.m_41777_());
        return result;
    }

    /** Finds the @Mod class and the @Mod.EventBusSubscriber classes by reading class files; mixin classes are never loaded. */
    private String scanClasses(List<String[]> subscribers) {
        String[] modClass = new String[1];
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                String name = reader.getClassName().replace('/', '.');
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    if (key.equals("value") && modId.equals(value)) modClass[0] = name;
                                }
                            };
                        }
                        if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) return null;
                        // The annotation's modid is never read, so every subscriber class under
                        // the root is registered; Forge registers a subscriber only for the mod it
                        // names.
                        String[] subscriber = {name, "FORGE", "both"};
                        subscribers.add(subscriber);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String key, String descriptor, String value) {
                                if (key.equals("bus")) subscriber[1] = value;
                            }

                            @Override
                            public AnnotationVisitor visitArray(String key) {
                                return key.equals("value") ? new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String k, String d, String value) {
                                        // The Dist list ends as client or both: a subscriber
                                        // naming only DEDICATED_SERVER still counts as both and is
                                        // registered on this client dist, where Forge would skip
                                        // it.
                                        subscriber[2] = value.equals("CLIENT") && subscriber[2].equals("both") ? "client" : "both";
                                    }
                                } : null;
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return modClass[0];
    }

    /** Starts the integrated server: data load, ServerStartingEvent. */
    public MinecraftServer startServer() {
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        reloadData();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Leaving the world: the client runs what it was handed and logs out (ClientPlayerNetworkEvent.LoggingOut), then the
        integrated server stops. */
    public void stopServer() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.runAllTasks();
        if (minecraft.f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        minecraft.f_91080_ = null;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** A server data load: packs, commands, reload listeners, tags, recipes, then TagsUpdatedEvent and the sync. */
    public void reloadData() {
        List<PackResources> packs = new ArrayList<>();
        packs.add(new FolderPack("mod:" + modId, modRoot, true));
        Path datapacks = FMLPaths.GAMEDIR.get().resolve("world/datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> folders = Files.list(datapacks)) {
                folders.filter(Files::isDirectory).sorted().forEach(folder ->
                        packs.add(new FolderPack("file/" + folder.getFileName(), folder, false)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<PackResources> top = new ArrayList<>();
        for (RepositorySource source : dataPackSources) {
            source.m_7686_(pack -> (pack.m_10451_() == Pack.Position.TOP ? top : packs).add(pack.m_247693_()));
        }
        packs.addAll(top);
        ResourceManager manager = new ResourceManager(packs);
        resources = new ReloadableServerResources();
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        server.setCommands(new Commands(dispatcher));
        AddReloadListenerEvent event = new AddReloadListenerEvent(resources);
        MinecraftForge.EVENT_BUS.post(event);
        resources.m_206887_().load(readJson(manager, "recipes"));
        for (PreparableReloadListener listener : event.getListeners()) listener.reloadNow(manager);
        List<JsonElement> lootModifierLists = new ArrayList<>();
        for (PackResources pack : manager.packs()) {
            IoSupplier<InputStream> list = pack.m_214146_(PackType.SERVER_DATA, LootModifierManager.LIST);
            if (list != null) lootModifierLists.add(parse(list));
        }
        LootModifierManager.load(lootModifierLists, readJson(manager, "loot_modifiers"));
        // Only item and entity-type tags are loaded here; vanilla loads tags for every registry,
        // blocks and fluids among them.
        bindTags((ForgeRegistry<Item>) ForgeRegistries.ITEMS, readJson(manager, "tags/items"));
        bindTags((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES, readJson(manager, "tags/entity_types"));
        server.setRecipeManager(resources.m_206887_());
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(RegistryAccess.f_243945_, false));
        if (!server.m_6846_().m_11314_().isEmpty()) {
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), null));
        }
    }

    private static Map<ResourceLocation, JsonElement> readJson(ResourceManager manager, String directory) {
        Map<ResourceLocation, JsonElement> json = new LinkedHashMap<>();
        manager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, supplier) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(directory.length() + 1, path.length() - 5));
            json.put(id, parse(supplier));
        });
        return json;
    }

    private static JsonElement parse(IoSupplier<InputStream> supplier) {
        try (Reader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds every tag of one registry from the loaded data, resolving #tag references. */
    private static <T> void bindTags(ForgeRegistry<T> registry, Map<ResourceLocation, JsonElement> tags) {
        registry.clearTags();
        // readJson keeps one file per tag id, so a tag defined by several packs is not merged
        // across them as vanilla's tag loader does, and its replace flag is never read.
        for (ResourceLocation tag : tags.keySet()) registry.bindTag(tag, resolveTag(registry, tags, tag, new LinkedHashSet<>()));
    }

    private static <T> Set<T> resolveTag(ForgeRegistry<T> items, Map<ResourceLocation, JsonElement> tags, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<T> members = new LinkedHashSet<>();
        // A cyclic or unknown #reference just contributes nothing; vanilla reports such a tag as
        // an error and does not load it.
        if (!seen.add(tag) || !tags.containsKey(tag)) return members;
        for (JsonElement value : tags.get(tag).getAsJsonObject().getAsJsonArray("values")) {
            String id = value.isJsonObject() ? ((JsonObject) value).get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                members.addAll(resolveTag(items, tags, new ResourceLocation(id.substring(1)), seen));
            } else if (items.containsKey(new ResourceLocation(id))) {
                members.add(items.getValue(new ResourceLocation(id)));
            }
        }
        return members;
    }

    /** Rolls a loot table as a chest, a mob's death or another source does, with the params of that kind; the items left after the global loot modifiers. */
    public List<ItemStack> rollLoot(String table, LootContextParamSet kind) {
        return server.getLootData().getLootTable(new ResourceLocation(table)).getRandomItems(new LootParams.Builder(server.m_129783_()).m_287235_(kind));
    }

    /** Joins a player whose client side runs in this process; it becomes Minecraft's local player, with the server player's id. */
    public ServerPlayer joinPlayer(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_6846_().op(id, permissionLevel);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91061_.m_107342_(minecraft.f_91073_);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, profile);
        minecraft.f_91074_.m_20234_(player.m_19879_());
        minecraft.f_91073_.m_6907_().add(minecraft.f_91074_);
        server.m_6846_().m_11314_().forEach(GameHost::addToClient);
        player.f_8906_.connectClient(Runnable::run);
        SimpleChannel.serverboundSender = () -> player;
        addPlayer(player);
        return player;
    }

    /** Joins another player, one with no client side in this process. */
    public ServerPlayer joinOtherPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        addToClient(player);
        addPlayer(player);
        return player;
    }

    /** The client side, if joined, sees another player as a RemotePlayer in its level. */
    private static void addToClient(ServerPlayer player) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        RemotePlayer remote = new RemotePlayer(level, player.m_36316_());
        remote.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        level.m_6907_().add(remote);
    }

    private void addPlayer(ServerPlayer player) {
        server.m_6846_().add(player);
        server.m_129783_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), player));
        startTracking(player);
    }

    /** Players in the same level start tracking each other. */
    private void startTracking(ServerPlayer player) {
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other == player || other.m_9236_() != player.m_9236_()) continue;
            // Every pair of players in the level starts tracking at once, with no distance check;
            // vanilla starts tracking only within an entity's tracking range.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        }
    }

    /** After death: a new player object for the same profile and entity id, Forge's copy of the persisted data, Cardinal Components' copy, the Clone
        event, then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), dead.m_36316_());
        player.m_20234_(dead.m_19879_());
        player.f_8906_ = dead.f_8906_;
        if (dead.getPersistentData().m_128441_(Player.PERSISTED_NBT_TAG)) // as Forge's ServerPlayer.restoreFrom: only this sub-tag
            player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, dead.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG));
        ComponentKey.copyForRespawn(dead, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        server.m_6846_().remove(dead);
        server.m_129783_().removeEntity(dead);
        server.m_6846_().add(player);
        server.m_129783_().m_7967_(player);
        if (SimpleChannel.serverboundSender.get() == dead) SimpleChannel.serverboundSender = () -> player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** A change of dimension, as a portal does; the stand-in server has one level, so the player re-enters it. */
    public void changeDimension(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        startTracking(player);
    }

    /** Runs a command line as the source would type it; the error comes back as Brigadier words it. */
    public int runCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
        return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
    }

    /** One server tick: the level's entities tick, then each player between its tick events; each player's changed attributes
        go to its client; changed config files are reloaded, as Forge's watcher does. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.countTick();
        for (Entity entity : List.copyOf(server.m_129783_().entities())) {
            if (!(entity instanceof Player) && !entity.m_213877_()) entity.m_8119_();
        }
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        server.m_6846_().m_11314_().forEach(ServerPlayer::sendDirtyAttributes);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        reloadChangedConfigs();
    }

    public void reloadChangedConfigs() {
        for (ModConfig config : configs) {
            long modified = modified(config);
            // Reloads only when the stamp differs, so an edit within the same millisecond that
            // keeps the file size goes unseen; Forge reacts to the file watcher's events instead.
            if (modified != configTimes.get(config)) {
                config.load(FMLPaths.CONFIGDIR.get());
                configTimes.put(config, modified(config));
                modBus.post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static long modified(ModConfig config) {
        try {
            // The stamp packs the modification time and the size into one number: a 1,000-byte
            // file modified at t milliseconds gives t × 1,048,576 + 1,000, so a change to either
            // value changes it.
            return (Files.getLastModifiedTime(config.getFullPath()).toMillis() << 20) + Files.size(config.getFullPath());
        } catch (IOException e) {
            return 0L;
        }
    }
}
