// Stand-in for the loader's start (the host is not available here): loads the mod and does the loader's part, no more.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.spongepowered.asm.mixin.Mixin;

public final class StandInLauncher {
    /**
     * The registries in the order the loader fires their events.
     */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.BLOCK, ForgeRegistries.SOUND_EVENTS.getRegistryKey(),
            Registries.MOB_EFFECT, Registries.ENTITY_TYPE, ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey(), Registries.ITEM,
            ForgeRegistries.MENU_TYPES.getRegistryKey(), Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER, Registries.STRUCTURE_TYPE,
            Registries.STRUCTURE_PIECE, Registries.STRUCTURE_PLACEMENT, Registries.FEATURE_TYPE, Registries.PLACEMENT_MODIFIER_TYPE,
            Registries.CREATIVE_MODE_TAB, ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getRegistryKey(), Registries.TEST_FUNCTION);
    private static final List<ResourceKey<CreativeModeTab>> GAME_TABS = List.of(CreativeModeTabs.INGREDIENTS, CreativeModeTabs.COMBAT);

    public final String modId;
    public final Map<ResourceKey<? extends Registry<?>>, Map<Identifier, Object>> registered = new LinkedHashMap<>();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
    public final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
    public final Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement<?>> spawnPlacements = new LinkedHashMap<>();
    /**
     * On the client, what each client registration event gave, by what it is: key mappings, layers
     * (each baked), renderers (each constructed), item decorations and named render types.
     */
    public final Map<String, List<Object>> client = new LinkedHashMap<>();
    /**
     * The mixin classes of the mixin config that load and carry @Mixin, by their target classes.
     */
    public final Map<Class<?>, List<Class<?>>> mixins = new LinkedHashMap<>();

    private StandInLauncher(String modId) {
        this.modId = modId;
    }

    public static void main(String[] args) throws Exception {
        start(Arrays.asList(args).contains("--server") ? Dist.DEDICATED_SERVER : Dist.CLIENT).print();
    }

    /**
     * Reads the mod's META-INF/mods.toml, constructs its @Mod class, fires the registry events,
     * reads the enchantments and item tags, fires the attribute, spawn-placement and creative-tab
     * events (and on the client the client registration events) and checks the mixin config.
     */
    public static StandInLauncher start(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        String toml;
        try (var in = modsToml.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StandInLauncher launcher = new StandInLauncher(value(toml, "modId"));
        BusGroup modBus = new BusGroup();
        Path modRoot = root(modsToml.toURI(), 2);
        launcher.modClass(modRoot, loader).getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        for (ResourceKey<? extends Registry<?>> registry : REGISTRIES) {
            RegisterEvent event = new RegisterEvent(registry);
            modBus.getBus(RegisterEvent.class).post(event);
            if (!event.entries().isEmpty()) launcher.registered.put(registry, event.entries());
        }
        List<Path> roots = List.of(root(StandInLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI(), 0), modRoot);
        for (Path root : roots) loadEnchantments(root);
        // The game's own items are in the registry before the tags name them.
        MethodHandles.lookup().ensureInitialized(Items.class);
        loadItemTags(roots);
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        EntityAttributeCreationEvent.BUS.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        launcher.attributes.putAll(attributes.getAttributes());
        SpawnPlacementRegisterEvent placements = new SpawnPlacementRegisterEvent();
        SpawnPlacementRegisterEvent.BUS.post(placements);
        launcher.spawnPlacements.putAll(placements.getPlacements());
        launcher.buildTabs();
        if (dist == Dist.CLIENT) StandInClient.start(launcher.client, launcher.registered.getOrDefault(Registries.ITEM, Map.of()).values(), modBus);
        launcher.checkMixins(value(toml, "config"), loader, dist);
        return launcher;
    }

    private static String value(String toml, String key) {
        // A regular expression stands in for the loader's TOML parser. Only a double-quoted value
        // on one line is found, and the first line with the key wins, whatever table holds it.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!matcher.find()) throw new IllegalStateException("mods.toml has no " + key);
        return matcher.group(1);
    }

    /**
     * The root of the jar or class folder that holds the file: its parent the given number of
     * levels up, or for a jar its top.
     */
    private static Path root(URI uri, int levels) throws IOException {
        if ("jar".equals(uri.getScheme())) return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        Path path = Path.of(uri);
        if (Files.isRegularFile(path) && levels == 0) return FileSystems.newFileSystem(path).getPath("/");
        for (int level = 0; level < levels; level++) path = path.getParent();
        return path;
    }

    /**
     * The enchantments are data, which the game loads from data/<namespace>/enchantment/ of every
     * data pack; the stand-in's own (the game's enchantments that the mod or the stand-in names)
     * and the mod's are read here, with their highest level.
     */
    private static void loadEnchantments(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(file -> data.relativize(file).getNameCount() == 3 && data.relativize(file).getName(1).toString().equals("enchantment")).toList()) {
                String name = file.getFileName().toString();
                int maxLevel = JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("max_level").getAsInt();
                // Only max_level is read, and the entry goes into a built-in registry. The game
                // instead loads enchantments, with all their other fields, into a registry built
                // from the world's data packs.
                Registry.register(BuiltInRegistries.registry(Registries.ENCHANTMENT), Identifier.fromNamespaceAndPath(data.relativize(file).getName(0).toString(),
                        name.substring(0, name.length() - ".json".length())), new Enchantment(maxLevel, Set.of()));
            }
        }
    }

    /**
     * The item tags are data as well, read from data/<namespace>/tags/item/ of the stand-in (the
     * game's own tags) and of the mod; a value "#id" brings in the items of that tag.
     */
    private static void loadItemTags(List<Path> roots) throws IOException {
        Map<Identifier, List<String>> tags = new HashMap<>();
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(file -> file.toString().endsWith(".json")).toList()) {
                    Path relative = data.relativize(file);
                    if (relative.getNameCount() < 4 || !relative.getName(1).toString().equals("tags") || !relative.getName(2).toString().equals("item")) continue;
                    String path = relative.subpath(3, relative.getNameCount()).toString().replace('\\', '/');
                    List<String> values = tags.computeIfAbsent(Identifier.fromNamespaceAndPath(relative.getName(0).toString(), path.substring(0, path.length() - ".json".length())),
                            id -> new ArrayList<>());
                    // Each value must be a plain string. An entry in the object form with id and
                    // required fails here, though the game accepts it, and a replace field is
                    // ignored.
                    JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("values").forEach(value -> values.add(value.getAsString()));
                }
            }
        }
        tags.keySet().forEach(id -> addItems(TagKey.create(Registries.ITEM, id), id, tags));
    }

    private static void addItems(TagKey<Item> tag, Identifier id, Map<Identifier, List<String>> tags) {
        for (String value : tags.getOrDefault(id, List.of())) {
            if (value.startsWith("#")) addItems(tag, Identifier.parse(value.substring(1)), tags);
            else tag.add(BuiltInRegistries.ITEM.getValue(Identifier.parse(value)));
        }
    }

    /**
     * Finds the class annotated @Mod with this mod's id beside the mods.toml, as the loader scans for it.
     */
    private Class<?> modClass(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        // Only the class files that name the annotation are loaded, as the loader reads the others
        // without loading them (a server must not load the mod's client classes).
        byte[] descriptor = ("L" + Mod.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        for (Path file : classes) {
            if (indexOf(Files.readAllBytes(file), descriptor) < 0) continue;
            String name = root.relativize(file).toString();
            name = name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.');
            Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) return Class.forName(name, true, loader);
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
    }

    private static int indexOf(byte[] bytes, byte[] part) {
        for (int start = 0; start <= bytes.length - part.length; start++)
            if (Arrays.equals(bytes, start, start + part.length, part, 0, part.length)) return start;
        return -1;
    }

    /**
     * Each tab gets its own items first, then what the listeners of the contents event add.
     */
    private void buildTabs() {
        // Only two of the game's tabs get a contents event here, whereas the loader fires it for
        // every tab.
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>(GAME_TABS);
        Map<Identifier, Object> modTabs = registered.getOrDefault(Registries.CREATIVE_MODE_TAB, Map.of());
        modTabs.keySet().forEach(id -> keys.add(new ResourceKey<>(Registries.CREATIVE_MODE_TAB.location(), id)));
        for (ResourceKey<CreativeModeTab> key : keys) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            if (modTabs.get(key.location()) instanceof CreativeModeTab tab) tab.generateDisplayItems(new CreativeModeTab.ItemDisplayParameters(), event);
            BuildCreativeModeTabContentsEvent.BUS.post(event);
            tabs.put(key, event.getEntries());
        }
    }

    /**
     * Every class the mixin config lists for this side must load and carry @Mixin; nothing is woven.
     */
    private void checkMixins(String config, ClassLoader loader, Dist dist) throws IOException, ClassNotFoundException {
        var resource = loader.getResourceAsStream(config);
        if (resource == null) throw new IllegalStateException("No mixin config " + config);
        JsonObject json;
        try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<JsonElement> names = new ArrayList<>();
        for (String side : dist == Dist.CLIENT ? List.of("mixins", "client") : List.of("mixins", "server"))
            if (json.has(side)) json.getAsJsonArray(side).forEach(names::add);
        for (JsonElement name : names) {
            Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, loader);
            Mixin annotation = mixin.getAnnotation(Mixin.class);
            if (annotation == null) throw new IllegalStateException(mixin.getName() + " is in " + config + " but has no @Mixin");
            for (Class<?> target : annotation.value()) mixins.computeIfAbsent(target, key -> new ArrayList<>()).add(mixin);
        }
    }

    private void print() {
        System.out.println("Loaded " + modId + " on the stand-in host (" + FMLEnvironment.dist + ")");
        registered.forEach((registry, entries) -> System.out.println("registry " + registry + " (" + entries.size() + "): "
                + String.join(", ", entries.keySet().stream().map(Identifier::toString).toList())));
        System.out.println("attributes (" + attributes.size() + "): " + String.join(", ", attributes.keySet().stream().map(Object::toString).toList()));
        System.out.println("spawn placements (" + spawnPlacements.size() + "): " + String.join(", ", spawnPlacements.keySet().stream().map(Object::toString).toList()));
        client.forEach((kind, entries) -> System.out.println(kind + " (" + entries.size() + "): " + String.join(", ", entries.stream().map(Object::toString).toList())));
        Map<Identifier, Object> modTabs = registered.getOrDefault(Registries.CREATIVE_MODE_TAB, Map.of());
        tabs.forEach((key, items) -> System.out.println("tab " + key
                + (modTabs.get(key.location()) instanceof CreativeModeTab tab ? " (" + tab.getDisplayName().text() + ", icon " + tab.getIconItem().getItem() + ")" : "")
                + ": " + String.join(", ", items.stream().map(stack -> stack.getItem().toString()).toList())));
        for (EventBus<?> bus : EventBus.all())
            if (bus.listenerCount() > 0) System.out.println("listeners " + bus.type().getName() + ": " + bus.listenerCount());
        mixins.forEach((target, classes) -> System.out.println("mixins on " + target.getName() + ": " + String.join(", ", classes.stream().map(Class::getSimpleName).toList())));
    }
}
