// Stand-in for the game's StructureTemplateManager (the host is not available here): reads templates from data/<namespace>/structure/<path>.nbt on the class path.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A template file is gzipped NBT; its size, palette and blocks are read, and each palette entry is
 * its block's default state (block properties and block entity data are not read here).
 */
public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> templates = new HashMap<>();

    /**
     * The template of the id, or empty when no file holds it.
     */
    public Optional<StructureTemplate> get(Identifier id) {
        return templates.computeIfAbsent(id, StructureTemplateManager::read);
    }

    /**
     * The template of the id, or an empty one when no file holds it.
     */
    public StructureTemplate getOrCreate(Identifier id) {
        // A missing template gives a new empty one on each call and stays absent; the game stores
        // the one it makes.
        return get(id).orElseGet(() -> new StructureTemplate(new Vec3i(0, 0, 0), Map.of()));
    }

    @SuppressWarnings("unchecked")
    private static Optional<StructureTemplate> read(Identifier id) {
        String path = "data/" + id.namespace() + "/structure/" + id.path() + ".nbt";
        InputStream file = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path);
        if (file == null) return Optional.empty();
        Map<String, Object> root;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(file))) {
            in.readByte();
            in.readUTF();
            root = (Map<String, Object>) tag(in, 10);
        } catch (IOException exception) {
            // A corrupt file throws here, where the game logs the failure and gives no template.
            throw new UncheckedIOException(exception);
        }
        List<Integer> size = (List<Integer>) root.get("size");
        List<BlockState> palette = new ArrayList<>();
        for (Object entry : (List<Object>) root.get("palette"))
            palette.add(BuiltInRegistries.BLOCK.getValue(Identifier.parse((String) ((Map<String, Object>) entry).get("Name"))).defaultBlockState());
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        for (Object entry : (List<Object>) root.get("blocks")) {
            Map<String, Object> block = (Map<String, Object>) entry;
            List<Integer> pos = (List<Integer>) block.get("pos");
            blocks.put(new BlockPos(pos.get(0), pos.get(1), pos.get(2)), palette.get((Integer) block.get("state")));
        }
        return Optional.of(new StructureTemplate(new Vec3i(size.get(0), size.get(1), size.get(2)), blocks));
    }

    /**
     * One NBT value of the type: a number, string, list, compound (a map) or array.
     */
    private static Object tag(DataInputStream in, int type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 7 -> in.readNBytes(in.readInt());
            case 8 -> in.readUTF();
            case 9 -> {
                int element = in.readByte();
                List<Object> list = new ArrayList<>();
                for (int i = in.readInt(); i > 0; i--) list.add(tag(in, element));
                yield list;
            }
            case 10 -> {
                Map<String, Object> compound = new HashMap<>();
                for (int element; (element = in.readByte()) != 0; ) compound.put(in.readUTF(), tag(in, element));
                yield compound;
            }
            case 11 -> {
                int[] array = new int[in.readInt()];
                for (int i = 0; i < array.length; i++) array[i] = in.readInt();
                yield array;
            }
            case 12 -> {
                long[] array = new long[in.readInt()];
                for (int i = 0; i < array.length; i++) array[i] = in.readLong();
                yield array;
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }
}
