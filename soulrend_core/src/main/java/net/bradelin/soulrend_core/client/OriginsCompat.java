/*
 * Connects the client to the Origins mod through reflection, resolving its classes, methods,
 * fields and packet channels by name at runtime and turning any failure into an empty, null or
 * false result. Two lazy lookup stages fill the static caches. ensureLookups covers layers,
 * origins, impacts and powers and feeds the read-only playerOrigins view. ensureSelectionLookups
 * adds the choose-screen fields, the waiting-screen constructor and the send method. A selection
 * flow calls selectionSession on the open default screen, lets the caller pick one of its choices,
 * then calls submitOriginSelection, which sends the packet and opens the waiting screen.
 */
package net.bradelin.soulrend_core.client;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class OriginsCompat {
    /**
     * Class names passed to Class.forName; if one no longer resolves, the lookup stage that uses
     * it fails and turns itself off.
     */
    private static final String ORIGIN_CLASS = "io.github.apace100.origins.origin.Origin";
    private static final String CHOOSE_ORIGIN_SCREEN_CLASS = "io.github.apace100.origins.screen.ChooseOriginScreen";
    private static final String WAIT_FOR_NEXT_LAYER_SCREEN_CLASS = "io.github.apace100.origins.screen.WaitForNextLayerScreen";
    private static final String MOD_PACKETS_CLASS = "io.github.apace100.origins.networking.ModPackets";
    private static final String CLIENT_PLAY_NETWORKING_CLASS = "net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking";
    /**
     * Layer ids are matched with equals to classify layers. RANDOM_ORIGIN only labels the
     * synthetic random choice and is never written into a packet.
     */
    private static final ResourceLocation PRIMARY_ORIGIN_LAYER = ResourceLocation.fromNamespaceAndPath("origins", "origin");
    private static final ResourceLocation SOULREND_CLASS_LAYER = ResourceLocation.fromNamespaceAndPath("origins", "rpg_class");
    private static final ResourceLocation RANDOM_ORIGIN = ResourceLocation.fromNamespaceAndPath("origins", "random");
    /**
     * Each flag is set when its lookup stage throws, and nothing in this class clears it, so a
     * failed stage is never retried.
     */
    private static volatile boolean lookupFailed;
    private static volatile boolean selectionLookupFailed;
    /**
     * Cached handles written by the two ensure methods and read afterwards without locking. Layer
     * and origin methods are bound to fixed class names. Power methods are kept in POWER_METHODS
     * because they are looked up on each power's runtime class.
     */
    private static Method getOriginsMethod;
    private static Method layerIdentifierMethod;
    private static Method layerNameKeyMethod;
    private static Method layerHiddenMethod;
    private static Method layerEnabledMethod;
    private static Method layerOptionCountMethod;
    private static Method layerRandomAllowedMethod;
    private static Method layerRandomOriginsMethod;
    private static Method layerChooseTitleOverrideMethod;
    private static Method layerChooseTitleKeyMethod;
    private static Method originIdentifierMethod;
    private static Method originNameMethod;
    private static Method originDescriptionMethod;
    private static Method originDisplayItemMethod;
    private static Method originPowerTypesMethod;
    private static Method originImpactMethod;
    private static Method impactTextMethod;
    private static Method impactValueMethod;
    private static Method sendPacketMethod;
    /**
     * Fields of the default choose screen, made accessible by findField so they can be read even
     * when private.
     */
    private static Field chooseOriginLayersField;
    private static Field chooseOriginLayerIndexField;
    private static Field chooseOriginDirtBackgroundField;
    private static Field chooseOriginSelectionField;
    private static Constructor<?> waitForNextLayerConstructor;
    /**
     * Channel values read from static fields; one of them is passed as the first argument of the
     * send method, whose signature requires a ResourceLocation there.
     */
    private static Object chooseOriginPacket;
    private static Object chooseRandomOriginPacket;
    /**
     * Per-class cache of power handles, so each concrete power class is scanned once.
     */
    private static final Map<Class<?>, PowerMethods> POWER_METHODS = new ConcurrentHashMap<>();

    /**
     * Origin value that marks a layer with nothing chosen; playerOrigins compares each entry to it
     * with equals.
     */
    private static Object emptyOrigin;

    private OriginsCompat() {
    }

    /**
     * The player is checked before the flag, so a null player never starts the lookup, and a
     * failed lookup is not attempted again.
     */
    public static boolean isAvailable(Player player) {
        return player != null && !lookupFailed && ensureLookups(player);
    }

    /**
     * Returns one display per visible layer of the player, sorted by role. Any reflective or
     * runtime failure is logged and yields an empty list.
     */
    public static List<OriginLayerDisplay> playerOrigins(Player player) {
        if (!isAvailable(player)) return List.of();
        try {
            // The static getter receives a null target. Its result must be a Map from layer
            // objects to origin objects, or no displays are produced.
            Object value = getOriginsMethod.invoke(null, player);
            if (!(value instanceof Map<?, ?> origins)) return List.of();

            List<OriginLayerDisplay> displays = new ArrayList<>();
            for (Map.Entry<?, ?> entry : origins.entrySet()) {
                Object layer = entry.getKey();
                Object origin = entry.getValue();
                // A layer counts as visible when the optional hidden method is missing, because
                // invoke then returns null.
                if (layer == null || origin == null || isHiddenLayer(layer)) continue;

                // An unchosen layer is only shown when the player still has options for it.
                boolean empty = origin.equals(emptyOrigin);
                // Zero and negative counts both skip the layer, and a count that is not a Number
                // reads as 0.
                if (empty && originOptionCount(layer, player) <= 0) continue;

                ResourceLocation layerId = resourceLocation(invoke(layerIdentifierMethod, layer));
                ResourceLocation originId = resourceLocation(invoke(originIdentifierMethod, origin));
                // Entries whose identifiers are not ResourceLocation values are dropped rather
                // than shown half-filled.
                if (layerId == null || originId == null) continue;

                // An empty entry gets fallback text, the fixed fallback icon and no powers. A
                // chosen origin whose name is not a Component falls back to its prettified path.
                displays.add(new OriginLayerDisplay(
                        layerId,
                        originId,
                        layerName(layer, layerId),
                        roleName(layerId),
                        empty ? Component.m_237119_() : component(invoke(originNameMethod, origin), Component.m_237113_(prettyPath(originId.m_135815_()))),
                        empty ? Component.m_237119_() : component(invoke(originDescriptionMethod, origin), Component.m_237119_()),
                        empty ? Items.f_42545_.m_7968_() : itemStack(invoke(originDisplayItemMethod, origin)),
                        empty ? Component.m_237119_() : component(invoke(impactTextMethod, invoke(originImpactMethod, origin)), Component.m_237119_()),
                        empty,
                        empty ? List.of() : powers(origin)
                ));
            }
            // Example: layers origins:origin, mymod:subclass, origins:rpg_class and mymod:extra
            // get priorities 0, 2, 1 and 3, so they end up ordered origin, rpg_class, subclass,
            // extra. Ties are broken by the full id string.
            displays.sort(Comparator.comparingInt(OriginsCompat::rolePriority).thenComparing(display -> display.layerId().toString()));
            // Returns an unmodifiable copy so callers cannot change the sorted result.
            return List.copyOf(displays);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            SoulrendCore.LOGGER.warn("Failed to read the player's Origins for the Soulrend screen.", exception);
            return List.of();
        }
    }

    /**
     * Compares the exact runtime class name, so a subclass of the default screen does not match.
     */
    public static boolean isDefaultChooseOriginScreen(Screen screen) {
        return screen != null && screen.getClass().getName().equals(CHOOSE_ORIGIN_SCREEN_CLASS);
    }

    /**
     * Builds a session for the current layer of the default choose screen. It returns null when
     * the screen is another class, a field has an unexpected type, the index is out of range, the
     * layer is disabled or no choices remain.
     */
    public static OriginSelectionSession selectionSession(Screen defaultScreen, Player player) {
        if (!isDefaultChooseOriginScreen(defaultScreen) || player == null || !ensureSelectionLookups(player)) return null;
        try {
            Object layerValue = chooseOriginLayersField.get(defaultScreen);
            Object indexValue = chooseOriginLayerIndexField.get(defaultScreen);
            Object dirtBackgroundValue = chooseOriginDirtBackgroundField.get(defaultScreen);
            if (!(layerValue instanceof List<?> sourceLayers) || !(indexValue instanceof Number indexNumber)
                    || !(dirtBackgroundValue instanceof Boolean dirtBackground)) return null;

            // Copied into an ArrayList because the waiting-screen constructor is resolved with an
            // ArrayList parameter, and the session later hands this list to it.
            ArrayList<Object> layers = new ArrayList<>(sourceLayers);
            int layerIndex = indexNumber.intValue();
            // Example: with two layers, index 2 or -1 gives null instead of an
            // IndexOutOfBoundsException.
            if (layerIndex < 0 || layerIndex >= layers.size()) return null;

            Object layer = layers.get(layerIndex);
            ResourceLocation layerId = resourceLocation(invoke(layerIdentifierMethod, layer));
            // booleanValue treats null or a non-Boolean result as false, so a layer whose enabled
            // state cannot be read is refused.
            if (layerId == null || !booleanValue(invoke(layerEnabledMethod, layer))) return null;

            Object originSelectionValue = chooseOriginSelectionField.get(defaultScreen);
            if (!(originSelectionValue instanceof Iterable<?> originSelection)) return null;

            // The screen's originSelection value supplies the origins offered for this layer. An
            // empty result, with no random option added, means there is nothing to show.
            List<OriginChoice> choices = originChoices(originSelection, layer, player);
            if (choices.isEmpty()) return null;

            return new OriginSelectionSession(
                    layers,
                    layerIndex,
                    dirtBackground,
                    layerId,
                    layerName(layer, layerId),
                    configuredSelectionTitle(layer),
                    choices,
                    isPrimaryOriginLayer(layerId),
                    isPlayerClassLayer(layerId)
            );
        } catch (ReflectiveOperationException | RuntimeException exception) {
            SoulrendCore.LOGGER.warn("Failed to create the Soulrend Origins selection session.", exception);
            return null;
        }
    }

    /**
     * Sends the choice for the session's layer, then opens the waiting screen. It returns false if
     * the selection lookups are unavailable or any step throws.
     */
    public static boolean submitOriginSelection(OriginSelectionSession session, OriginChoice choice) {
        // Lookups are checked against the client's current player field, because the session does
        // not hold a player.
        if (session == null || choice == null || !ensureSelectionLookups(Minecraft.m_91087_().f_91074_)) return false;
        try {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            Object packet;
            // A random pick writes only the layer id. A specific pick writes the origin id first
            // and then the layer id, so swapping the two writes changes the packet body. The
            // RANDOM_ORIGIN id itself is never sent.
            if (choice.random()) {
                buffer.m_130070_(session.layerId().toString());
                packet = chooseRandomOriginPacket;
            } else {
                buffer.m_130070_(choice.id().toString());
                buffer.m_130070_(session.layerId().toString());
                packet = chooseOriginPacket;
            }
            // The send method is static, so its receiver is null.
            sendPacketMethod.invoke(null, packet, buffer);

            // Hand over to the Origins waiting screen, as the default selection screen does.
            Screen waitingScreen = (Screen) waitForNextLayerConstructor.newInstance(
                    session.layers(),
                    session.layerIndex(),
                    session.showDirtBackground()
            );
            // Reached only after the send returns normally. If the send throws, the current screen
            // stays open and false is returned.
            Minecraft.m_91087_().m_91152_(waitingScreen);
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            SoulrendCore.LOGGER.warn("Failed to submit a Soulrend Origins selection.", exception);
            return false;
        }
    }

    /**
     * Resolves every origin, layer and impact handle in one pass. The first exception sets
     * lookupFailed and returns false without logging.
     */
    private static boolean ensureLookups(Player player) {
        if (getOriginsMethod != null) return true;
        try {
            Class<?> originClass = Class.forName(ORIGIN_CLASS);
            getOriginsMethod = findStaticPlayerMethod(originClass, "get", player);

            layerIdentifierMethod = findNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "getIdentifier");
            // May resolve to either of two translation-key getters; see findLayerNameMethod.
            layerNameKeyMethod = findLayerNameMethod();
            // The only optional handle in this stage; when it is missing it stays null and every
            // layer is treated as visible.
            layerHiddenMethod = optionalNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "isHidden");
            layerEnabledMethod = findNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "isEnabled");
            // Matched against the runtime class of the given player, like the getter above.
            layerOptionCountMethod = findPlayerMethod("io.github.apace100.origins.origin.OriginLayer", "getOriginOptionCount", player);
            layerRandomAllowedMethod = findNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "isRandomAllowed");
            layerRandomOriginsMethod = findPlayerMethod("io.github.apace100.origins.origin.OriginLayer", "getRandomOrigins", player);
            layerChooseTitleOverrideMethod = findNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "shouldOverrideChooseOriginTitle");
            layerChooseTitleKeyMethod = findNoArgMethod("io.github.apace100.origins.origin.OriginLayer", "getTitleChooseOriginTranslationKey");

            originIdentifierMethod = findNoArgMethod(originClass, "getIdentifier");
            originNameMethod = findNoArgMethod(originClass, "getName");
            originDescriptionMethod = findNoArgMethod(originClass, "getDescription");
            originDisplayItemMethod = findNoArgMethod(originClass, "getDisplayItem");
            originPowerTypesMethod = findNoArgMethod(originClass, "getPowerTypes");
            originImpactMethod = findNoArgMethod(originClass, "getImpact");
            impactTextMethod = findNoArgMethod("io.github.apace100.origins.origin.Impact", "getTextComponent");
            impactValueMethod = findNoArgMethod("io.github.apace100.origins.origin.Impact", "getImpactValue");
            // Read once here and reused for every equality check in playerOrigins.
            emptyOrigin = staticField(originClass, "EMPTY");
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            lookupFailed = true;
            return false;
        }
    }

    /**
     * Requires the first stage to succeed. sendPacketMethod is assigned last in the try block, so
     * a non-null value means every handle above it is already filled and the stage can return
     * early.
     */
    private static boolean ensureSelectionLookups(Player player) {
        if (player == null || selectionLookupFailed || !ensureLookups(player)) return false;
        if (sendPacketMethod != null) return true;
        try {
            Class<?> chooseScreenClass = Class.forName(CHOOSE_ORIGIN_SCREEN_CLASS);
            chooseOriginLayersField = findField(chooseScreenClass, "layerList");
            chooseOriginLayerIndexField = findField(chooseScreenClass, "currentLayerIndex");
            chooseOriginDirtBackgroundField = findField(chooseScreenClass, "showDirtBackground");
            chooseOriginSelectionField = findField(chooseScreenClass, "originSelection");

            Class<?> waitScreenClass = Class.forName(WAIT_FOR_NEXT_LAYER_SCREEN_CLASS);
            // The parameter types must match the constructor exactly; they correspond to the
            // session's layers, layerIndex and showDirtBackground.
            waitForNextLayerConstructor = waitScreenClass.getDeclaredConstructor(ArrayList.class, int.class, boolean.class);
            waitForNextLayerConstructor.setAccessible(true);

            Class<?> packetsClass = Class.forName(MOD_PACKETS_CLASS);
            chooseOriginPacket = staticField(packetsClass, "CHOOSE_ORIGIN");
            chooseRandomOriginPacket = staticField(packetsClass, "CHOOSE_RANDOM_ORIGIN");

            // getMethod finds only public methods; the send method takes a ResourceLocation
            // channel and a FriendlyByteBuf body.
            sendPacketMethod = Class.forName(CLIENT_PLAY_NETWORKING_CLASS).getMethod(
                    "send",
                    ResourceLocation.class,
                    FriendlyByteBuf.class
            );
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Unlike the first stage, this one logs its failure.
            selectionLookupFailed = true;
            SoulrendCore.LOGGER.warn("Failed to initialize the Soulrend Origins selector.", exception);
            return false;
        }
    }

    /**
     * Scans public methods, including inherited ones, and returns the first static one named name
     * with a single parameter that accepts the player's runtime class. For example, a parameter
     * typed as a superclass of the client player class matches. getMethods has no defined order,
     * so if several overloads match, which one is returned is not fixed.
     */
    private static Method findStaticPlayerMethod(Class<?> owner, String name, Player player) throws NoSuchMethodException {
        for (Method method : owner.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(name)
                    && method.getParameterCount() == 1 && method.getParameterTypes()[0].isAssignableFrom(player.getClass())) {
                return method;
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name + "(Player)");
    }

    /**
     * Same scan as findStaticPlayerMethod but without the static check, because these methods are
     * invoked on a layer instance.
     */
    private static Method findPlayerMethod(String className, String name, Player player) throws ReflectiveOperationException {
        Class<?> owner = Class.forName(className);
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isAssignableFrom(player.getClass())) {
                return method;
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name + "(Player)");
    }

    private static Method findNoArgMethod(String className, String name) throws ReflectiveOperationException {
        return findNoArgMethod(Class.forName(className), name);
    }

    /**
     * getMethod finds only public methods, including inherited ones, and throws
     * NoSuchMethodException when the name is absent.
     */
    private static Method findNoArgMethod(Class<?> owner, String name) throws NoSuchMethodException {
        Method method = owner.getMethod(name);
        if (method.getParameterCount() != 0) throw new NoSuchMethodException(owner.getName() + "." + name + "()");
        return method;
    }

    /**
     * A missing class or method yields null, and invoke treats a null method as returning null.
     */
    private static Method optionalNoArgMethod(String className, String name) {
        try {
            return findNoArgMethod(className, name);
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }

    /**
     * Prefers getOrCreateTranslationKey and falls back to getTranslationKey only when that method
     * is missing. Other failures propagate.
     */
    private static Method findLayerNameMethod() throws ReflectiveOperationException {
        Class<?> layerClass = Class.forName("io.github.apace100.origins.origin.OriginLayer");
        try {
            return findNoArgMethod(layerClass, "getOrCreateTranslationKey");
        } catch (NoSuchMethodException exception) {
            return findNoArgMethod(layerClass, "getTranslationKey");
        }
    }

    /**
     * Reads a public static field; the null argument works because the field is static.
     */
    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getField(name);
        return field.get(null);
    }

    /**
     * Walks from owner up through its superclasses, so a field declared in a parent class is
     * found. Each match is made accessible before it is returned.
     */
    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Class<?> current = owner;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException exception) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(owner.getName() + "." + name);
    }

    /**
     * A null target or method yields null, so nested calls chain safely. For example, a missing
     * impact gives null text, and the caller then uses its fallback component.
     */
    private static Object invoke(Method method, Object target) throws ReflectiveOperationException {
        return target == null || method == null ? null : method.invoke(target);
    }

    private static boolean isHiddenLayer(Object layer) throws ReflectiveOperationException {
        Object hidden = invoke(layerHiddenMethod, layer);
        return hidden instanceof Boolean value && value;
    }

    /**
     * A non-Number result counts as 0 options, which makes playerOrigins skip an empty layer.
     */
    private static int originOptionCount(Object layer, Player player) throws ReflectiveOperationException {
        Object count = layerOptionCountMethod.invoke(layer, player);
        return count instanceof Number number ? number.intValue() : 0;
    }

    private static ResourceLocation resourceLocation(Object value) {
        return value instanceof ResourceLocation id ? id : null;
    }

    private static Component component(Object value, Component fallback) {
        return value instanceof Component component ? component : fallback;
    }

    /**
     * Any non-ItemStack value, or a stack for which m_41619_ is true, becomes the fixed fallback
     * stack.
     */
    private static ItemStack itemStack(Object value) {
        return value instanceof ItemStack itemStack && !itemStack.m_41619_()
                ? itemStack
                : Items.f_42545_.m_7968_();
    }

    /**
     * A null or blank key falls back to the prettified path of the layer id; for example,
     * origins:rpg_class becomes "Rpg Class".
     */
    private static Component layerName(Object layer, ResourceLocation layerId) throws ReflectiveOperationException {
        Object key = invoke(layerNameKeyMethod, layer);
        if (key instanceof String translationKey && !translationKey.isBlank()) {
            return Component.m_237115_(translationKey);
        }
        return Component.m_237113_(prettyPath(layerId.m_135815_()));
    }

    /**
     * A title is produced only when the override result is Boolean true and the key is a non-blank
     * String; otherwise the fallback component is returned.
     */
    private static Component configuredSelectionTitle(Object layer) throws ReflectiveOperationException {
        if (!booleanValue(invoke(layerChooseTitleOverrideMethod, layer))) {
            return Component.m_237119_();
        }
        Object key = invoke(layerChooseTitleKeyMethod, layer);
        return key instanceof String translationKey && !translationKey.isBlank()
                ? Component.m_237115_(translationKey)
                : Component.m_237119_();
    }

    /**
     * Returns an empty list unless the power types value is Iterable. Null and hidden powers are
     * skipped, and a name that is not a Component falls back to the prettified id path, or to the
     * fallback component when there is no id.
     */
    private static List<PowerDisplay> powers(Object origin) throws ReflectiveOperationException {
        Object value = invoke(originPowerTypesMethod, origin);
        if (!(value instanceof Iterable<?> iterable)) return List.of();
        List<PowerDisplay> powers = new ArrayList<>();
        for (Object power : iterable) {
            if (power == null || isHiddenPower(power)) continue;
            // If a power class lacks any of the four methods, this throws, and the caller's catch
            // discards the whole display or session.
            PowerMethods methods = powerMethods(power);
            ResourceLocation id = resourceLocation(invoke(methods.identifier(), power));
            powers.add(new PowerDisplay(
                    id,
                    component(invoke(methods.name(), power), id == null ? Component.m_237119_() : Component.m_237113_(prettyPath(id.m_135815_()))),
                    component(invoke(methods.description(), power), Component.m_237119_())
            ));
        }
        return List.copyOf(powers);
    }

    /**
     * Keeps the order of the configured origins and skips any origin without an identifier. The
     * optional random entry is appended last.
     */
    private static List<OriginChoice> originChoices(Iterable<?> configuredOrigins, Object layer, Player player)
            throws ReflectiveOperationException {
        List<OriginChoice> choices = new ArrayList<>();
        for (Object origin : configuredOrigins) {
            ResourceLocation originId = resourceLocation(invoke(originIdentifierMethod, origin));
            if (originId == null) continue;
            choices.add(new OriginChoice(
                    originId,
                    component(invoke(originNameMethod, origin), Component.m_237113_(prettyPath(originId.m_135815_()))),
                    component(invoke(originDescriptionMethod, origin), Component.m_237119_()),
                    itemStack(invoke(originDisplayItemMethod, origin)).m_41777_(),
                    component(invoke(impactTextMethod, invoke(originImpactMethod, origin)), Component.m_237119_()),
                    impactValue(origin),
                    false,
                    powers(origin)
            ));
        }
        // Offer a random pick only when the layer allows it and has origins to draw from.
        if (booleanValue(invoke(layerRandomAllowedMethod, layer)) && hasValues(layerRandomOriginsMethod.invoke(layer, player))) {
            // The random entry uses the fallback icon and an impact value of 0. Its random flag
            // makes submitOriginSelection choose the random packet.
            choices.add(new OriginChoice(
                    RANDOM_ORIGIN,
                    Component.m_237115_("gui.soulrend_core.origin_selector.random"),
                    Component.m_237115_("gui.soulrend_core.origin_selector.random_description"),
                    Items.f_42545_.m_7968_(),
                    Component.m_237119_(),
                    0,
                    true,
                    List.of()
            ));
        }
        return List.copyOf(choices);
    }

    private static boolean booleanValue(Object value) {
        return value instanceof Boolean bool && bool;
    }

    /**
     * Negative values clamp to 0, so -1 gives 0 and 2 stays 2. A missing impact or a non-Number
     * value gives 0.
     */
    private static int impactValue(Object origin) throws ReflectiveOperationException {
        Object value = invoke(impactValueMethod, invoke(originImpactMethod, origin));
        return value instanceof Number number ? Math.max(0, number.intValue()) : 0;
    }

    /**
     * Only a non-empty List counts; any other Iterable is treated as having no values.
     */
    private static boolean hasValues(Object value) {
        return value instanceof List<?> list && !list.isEmpty();
    }

    private static boolean isHiddenPower(Object power) throws ReflectiveOperationException {
        Object hidden = invoke(powerMethods(power).hidden(), power);
        return hidden instanceof Boolean value && value;
    }

    /**
     * Keyed by concrete class. If two threads build the same entry at once, putIfAbsent keeps the
     * first, and both callers get the stored instance.
     */
    private static PowerMethods powerMethods(Object power) throws ReflectiveOperationException {
        Class<?> owner = power.getClass();
        PowerMethods methods = POWER_METHODS.get(owner);
        if (methods != null) return methods;
        PowerMethods created = new PowerMethods(
                findNoArgMethod(owner, "getIdentifier"),
                findNoArgMethod(owner, "getName"),
                findNoArgMethod(owner, "getDescription"),
                findNoArgMethod(owner, "isHidden")
        );
        PowerMethods previous = POWER_METHODS.putIfAbsent(owner, created);
        return previous == null ? created : previous;
    }

    /**
     * Checks run in the same order as rolePriority, so a layer that is both a class layer and a
     * specialization is named as a class. Example: mymod:extra_layer is none of the three and
     * becomes "Extra Layer".
     */
    private static Component roleName(ResourceLocation layerId) {
        if (isPrimaryOriginLayer(layerId)) return Component.m_237115_("gui.soulrend_core.origins.origin");
        if (isPlayerClassLayer(layerId)) return Component.m_237115_("gui.soulrend_core.origins.class");
        if (isSpecializationLayer(layerId)) return Component.m_237115_("gui.soulrend_core.origins.specialization");
        return Component.m_237113_(prettyPath(layerId.m_135815_()));
    }

    private static int rolePriority(OriginLayerDisplay display) {
        if (display.isPrimaryOriginLayer()) return 0;
        if (display.isPlayerClassLayer()) return 1;
        if (display.isSpecializationLayer()) return 2;
        return 3;
    }

    private static boolean isPrimaryOriginLayer(ResourceLocation layerId) {
        return PRIMARY_ORIGIN_LAYER.equals(layerId);
    }

    /**
     * Matches origins:rpg_class, any id in the classes namespace, and any id whose path is exactly
     * class or classes. Unlike the specialization check, this one is case-sensitive.
     */
    private static boolean isPlayerClassLayer(ResourceLocation layerId) {
        return SOULREND_CLASS_LAYER.equals(layerId)
                || layerId.m_135827_().equals("classes") || layerId.m_135815_().equals("class") || layerId.m_135815_().equals("classes");
    }

    /**
     * The path is lowercased before the substring checks, so mymod:Profession_Pick matches.
     * classes:subclass does not match, because the class check comes first.
     */
    private static boolean isSpecializationLayer(ResourceLocation layerId) {
        String path = layerId.m_135815_().toLowerCase(Locale.ROOT);
        return !isPlayerClassLayer(layerId)
                && (path.contains("subclass") || path.contains("specialization") || path.contains("specialisation")
                || path.contains("profession"));
    }

    /**
     * Turns slashes and underscores into word breaks and upper-cases each first letter. For
     * example, "foo/bar_baz" becomes "Foo Bar Baz".
     */
    private static String prettyPath(String path) {
        String[] parts = path.replace('/', '_').split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) builder.append(part.substring(1));
        }
        // A path made only of separators, such as "__", leaves the builder empty, so the original
        // path is returned.
        return builder.isEmpty() ? path : builder.toString();
    }

    /**
     * The role helpers recompute the classification from layerId on each call, so the same rules
     * apply to both sorting and display.
     */
    public record OriginLayerDisplay(ResourceLocation layerId, ResourceLocation originId, Component layerName,
                                     Component roleName, Component originName, Component description, ItemStack icon,
                                     Component impact, boolean empty, List<PowerDisplay> powers) {
        public boolean isPrimaryOriginLayer() {
            return OriginsCompat.isPrimaryOriginLayer(layerId);
        }

        public boolean isPlayerClassLayer() {
            return OriginsCompat.isPlayerClassLayer(layerId);
        }

        public boolean isSpecializationLayer() {
            return OriginsCompat.isSpecializationLayer(layerId);
        }
    }

    public record PowerDisplay(ResourceLocation id, Component name, Component description) {
    }

    /**
     * random is true only for the synthetic entry added in originChoices; its id is not sent.
     */
    public record OriginChoice(ResourceLocation id, Component name, Component description, ItemStack icon,
                               Component impact, int impactValue, boolean random, List<PowerDisplay> powers) {
    }

    /**
     * layers is the list passed back to the waiting-screen constructor. raceLayer marks the
     * primary origin layer, and classLayer uses the same rule as isPlayerClassLayer.
     */
    public record OriginSelectionSession(ArrayList<Object> layers, int layerIndex, boolean showDirtBackground,
                                         ResourceLocation layerId, Component layerName, Component configuredTitle,
                                         List<OriginChoice> choices, boolean raceLayer, boolean classLayer) {
    }

    /**
     * Handles for one power class, looked up by powerMethods and kept in POWER_METHODS.
     */
    private record PowerMethods(Method identifier, Method name, Method description, Method hidden) {
    }
}
