package pribevex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class ItemHistory {
    public static final String TAG = "item_history";
    private static final int MAX_HISTORY_ENTRIES = 256;
    private static final String ORIGIN_TYPE = "OriginType";
    private static final String ORIGIN_DETAIL = "OriginDetail";
    private static final String TIMESTAMP = "Timestamp";
    private static final ThreadLocal<String> ACTIVE_EXPLOSION_CAUSE = new ThreadLocal<>();

    private ItemHistory() {
    }

    public static void tag(ItemStack stack, String type, String detail) {
        if (!shouldTrack(stack)) return;
        if (hasHistory(stack)) {
            replaceGenericObtainedWithRicherSource(stack, type, detail, "", null);
            return;
        }
        setHistory(stack, historyForWholeStack(stack, new ItemHistoryComponent.HistoryEntry(type, detail == null ? "" : detail, System.currentTimeMillis(), "", "")));
    }

    public static void tag(ItemStack stack, String type, String detail, String extra, BlockPos pos) {
        if (!shouldTrack(stack)) return;
        if (hasHistory(stack)) {
            replaceGenericObtainedWithRicherSource(stack, type, detail, extra, pos);
            return;
        }
        String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
        setHistory(stack, historyForWholeStack(stack, new ItemHistoryComponent.HistoryEntry(type, detail == null ? "" : detail, System.currentTimeMillis(), extra == null ? "" : extra, coords)));
    }

    private static void replaceGenericObtainedWithRicherSource(ItemStack stack, String type, String detail, String extra, BlockPos pos) {
        if (!isRicherSourceType(type)) return;
        ItemHistoryComponent old = getHistory(stack);
        if (old == null || old.entries().isEmpty()) return;

        if (old.entries().stream().allMatch(ItemHistory::isPlaceholderEntry)) {
            String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
            setHistory(stack, historyForWholeStack(stack, new ItemHistoryComponent.HistoryEntry(type, detail == null ? "" : detail, System.currentTimeMillis(), extra == null ? "" : extra, coords)));
            return;
        }

        ItemHistoryComponent.HistoryEntry latest = old.entries().get(old.entries().size() - 1);
        if (isPlaceholderEntry(latest) || latest.originType().equalsIgnoreCase("Obtained")) {
            replaceNewestEvent(stack, type, detail, extra, pos);
        }
    }

    private static boolean isPlaceholderEntry(ItemHistoryComponent.HistoryEntry entry) {
        return entry == null
                || entry.originType().equalsIgnoreCase("Unknown")
                || entry.originType().equalsIgnoreCase("Pending Loot");
    }

    private static boolean isRicherSourceType(String type) {
        if (type == null) return false;
        return type.equalsIgnoreCase("Mined")
                || type.equalsIgnoreCase("Dropped by")
                || type.equalsIgnoreCase("Looted from")
                || type.equalsIgnoreCase("Taken from chest")
                || type.equalsIgnoreCase("Crafted")
                || type.equalsIgnoreCase("Smelted")
                || type.equalsIgnoreCase("Brewed")
                || type.equalsIgnoreCase("Processed")
                || type.equalsIgnoreCase("Enchanted")
                || type.equalsIgnoreCase("Traded from")
                || type.equalsIgnoreCase("Given by");
    }

    public static void tagMined(ItemStack stack, String tool, Level level, BlockPos pos) {
        tag(stack, "Mined", detectStructure(level, pos), tool, pos);
    }

    public static void tagMined(ItemStack stack, String tool, String droppedFrom, Level level, BlockPos pos) {
        // Tool and source block are stored together in extraInfo, separated by the unit separator.
        String extra = (tool == null || tool.isBlank() ? "Hand" : tool) + '\u001f' + (droppedFrom == null ? "" : droppedFrom);
        if (hasHistory(stack)) {
            ItemHistoryComponent old = getHistory(stack);
            if (old != null && !old.entries().isEmpty()
                    && old.entries().get(old.entries().size() - 1).originType().equalsIgnoreCase("Obtained")) {
                replaceNewestEvent(stack, "Mined", detectStructure(level, pos), extra, pos);
                return;
            }
            appendEvent(stack, "Mined", detectStructure(level, pos), extra, pos);
            return;
        }
        tag(stack, "Mined", detectStructure(level, pos), extra, pos);
    }

    public static void replaceNewestEvent(ItemStack stack, String type, String detail, String extra, BlockPos pos) {
        if (!shouldTrack(stack)) return;
        String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
        ItemHistoryComponent.HistoryEntry entry = new ItemHistoryComponent.HistoryEntry(type, detail == null ? "" : detail, System.currentTimeMillis(), extra == null ? "" : extra, coords);
        ItemHistoryComponent old = getHistory(stack);
        if (old == null || old.entries().isEmpty()) {
            setHistory(stack, historyForWholeStack(stack, entry));
            return;
        }
        List<ItemHistoryComponent.HistoryEntry> list = new ArrayList<>(old.entries());
        list.set(list.size() - 1, entry);
        setHistory(stack, new ItemHistoryComponent(List.copyOf(list)));
    }

    public static void appendEvent(ItemStack stack, String type, String detail, String extra, BlockPos pos) {
        if (!shouldTrack(stack)) return;
        String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
        ItemHistoryComponent.HistoryEntry entry = new ItemHistoryComponent.HistoryEntry(type, detail == null ? "" : detail, System.currentTimeMillis(), extra == null ? "" : extra, coords);
        ItemHistoryComponent old = getHistory(stack);
        if (old == null || old.entries().isEmpty()) {
            setHistory(stack, historyForWholeStack(stack, entry));
            return;
        }
        List<ItemHistoryComponent.HistoryEntry> list = new ArrayList<>(old.entries());
        list.add(entry);
        setHistory(stack, new ItemHistoryComponent(List.copyOf(list)));
    }

    public static void beginExplosionCause(String cause) {
        ACTIVE_EXPLOSION_CAUSE.set(cause == null || cause.isBlank() ? "Explosion" : cause);
    }

    public static void endExplosionCause() {
        ACTIVE_EXPLOSION_CAUSE.remove();
    }

    public static String activeExplosionCause() {
        return ACTIVE_EXPLOSION_CAUSE.get();
    }

    public static void setHistory(ItemStack stack, ItemHistoryComponent history) {
        if (!shouldTrack(stack) || history == null) return;
        stack.set(WhereDidIGetThis.ITEM_HISTORY, normalize(history, stack.getCount()));
    }

    /** Keeps exactly one history entry per item of the given count. */
    public static void setHistoryExact(ItemStack stack, ItemHistoryComponent history, int expectedCount) {
        if (!shouldTrack(stack) || history == null) return;
        stack.set(WhereDidIGetThis.ITEM_HISTORY, normalizeExact(history, expectedCount));
    }

    public static ItemHistoryComponent getHistory(ItemStack stack) {
        ItemHistoryComponent history = stack.get(WhereDidIGetThis.ITEM_HISTORY);
        return history == null ? legacyHistory(stack) : history;
    }

    public static boolean hasHistory(ItemStack stack) {
        return stack.has(WhereDidIGetThis.ITEM_HISTORY) || legacyHistory(stack) != null;
    }

    public static boolean hasUsableHistory(ItemStack stack) {
        ItemHistoryComponent history = getHistory(stack);
        return newestVisibleEntry(history) != null;
    }

    public static Component tooltip(ItemStack stack) {
        String line = tooltipLine(stack);
        return line == null ? null : Component.literal(line);
    }


    public static List<String> tooltipLines(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        ItemHistoryComponent history = getHistory(stack);
        if (history == null || history.entries().isEmpty()) return formatLines(noRecordedHistoryEntry());

        ItemHistoryComponent.HistoryEntry entry = newestVisibleEntry(history);
        if (entry == null) return formatLines(noRecordedHistoryEntry());

        return formatLines(entry);
    }

    public static List<String> fullTooltipLines(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        ItemHistoryComponent history = getHistory(stack);
        if (history == null || history.entries().isEmpty()) return formatLines(noRecordedHistoryEntry());

        List<String> lines = new ArrayList<>();
        HashSet<String> visibleSignatures = new HashSet<>();
        for (int i = history.entries().size() - 1; i >= 0; i--) {
            ItemHistoryComponent.HistoryEntry entry = history.entries().get(i);
            if (entry == null || entry.originType().equalsIgnoreCase("Pending Loot") || entry.originType().equalsIgnoreCase("Unknown")) continue;

            String signature = displaySignature(entry);
            if (!visibleSignatures.add(signature)) continue;

            lines.addAll(formatLines(entry));
        }
        if (lines.isEmpty()) lines.addAll(formatLines(noRecordedHistoryEntry()));
        return lines;
    }

    private static String displaySignature(ItemHistoryComponent.HistoryEntry entry) {
        return (entry.originType()
                + '\u0000' + entry.originDetail()
                + '\u0000' + entry.extraInfo()
                + '\u0000' + entry.coords()).toLowerCase(Locale.ROOT);
    }

    public static void tagPendingLoot(ItemStack stack, String structure, BlockPos pos) {
        if (!shouldTrack(stack) || hasHistory(stack)) return;
        String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
        setHistory(stack, historyForWholeStack(stack, new ItemHistoryComponent.HistoryEntry("Pending Loot", structure == null ? "" : structure, 0L, "", coords)));
    }

    public static void tagPendingLoot(ItemStack stack, String lootTableId, Level level, BlockPos pos) {
        tagPendingLoot(stack, bestStructureName(lootTableId, detectStructure(level, pos)), pos);
    }

    public static void finalizeLoot(ItemStack stack, String structure, BlockPos pos) {
        if (!shouldTrack(stack)) return;
        ItemHistoryComponent old = getHistory(stack);
        String coords = pos == null ? "" : "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();
        if ((structure == null || structure.isBlank()) && old != null && !old.entries().isEmpty()) {
            ItemHistoryComponent.HistoryEntry latest = old.entries().get(old.entries().size() - 1);
            if (latest.originType().equalsIgnoreCase("Pending Loot")) structure = latest.originDetail();
        }
        ItemHistoryComponent.HistoryEntry entry = new ItemHistoryComponent.HistoryEntry("Looted from", structure == null ? "" : structure, System.currentTimeMillis(), "", coords);
        if (old == null || old.entries().isEmpty()) {
            setHistory(stack, historyForWholeStack(stack, entry));
            return;
        }
        List<ItemHistoryComponent.HistoryEntry> list = new ArrayList<>(old.entries());
        int last = list.size() - 1;
        if (list.get(last).originType().equalsIgnoreCase("Pending Loot")) list.replaceAll(e -> e.originType().equalsIgnoreCase("Pending Loot") ? entry : e);
        else list.add(entry);
        setHistory(stack, new ItemHistoryComponent(List.copyOf(list)));
    }

    public static void finalizeLoot(ItemStack stack, String lootTableId, Level level, BlockPos pos) {
        finalizeLoot(stack, bestStructureName(lootTableId, detectStructure(level, pos)), pos);
    }

    public static String bestStructureName(String lootTableId, String detectedStructure) {
        if (detectedStructure != null && !detectedStructure.isBlank()) return detectedStructure;
        return lootTableId == null ? "" : lootTableId;
    }

    public static String detectStructure(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel) || pos == null) return "";
        try {
            StructureStart start = serverLevel.structureManager().getStructureWithPieceAt(pos, structure -> true);
            String direct = nameStructure(serverLevel, start);
            if (!direct.isBlank()) return direct;

            ChunkPos center = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    ChunkPos chunk = new ChunkPos(center.x() + dx, center.z() + dz);
                    for (StructureStart nearby : serverLevel.structureManager().startsForStructure(chunk, structure -> true)) {
                        if (nearby == null || !nearby.isValid()) continue;
                        String name = nameStructure(serverLevel, nearby);
                        if (!name.isBlank() && isCloseEnoughToStructure(nearby.getBoundingBox(), pos, name)) return name;
                    }
                }
            }

            return detectSpecialGeneratedPlace(serverLevel, pos);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Fallback when no structure is found: scans a small cube around the position and names the
     * place after the closest block that is typical for a generated feature.
     */
    private static String detectSpecialGeneratedPlace(ServerLevel level, BlockPos pos) {
        String best = "";
        int bestScore = Integer.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -10; dx <= 10; dx++) {
            for (int dy = -10; dy <= 10; dy++) {
                for (int dz = -10; dz <= 10; dz++) {
                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    Block block = level.getBlockState(cursor).getBlock();
                    Identifier id = BuiltInRegistries.BLOCK.getKey(block);
                    if (id == null) continue;
                    String place = specialPlaceForBlock(id.getPath());
                    if (place.isBlank()) continue;
                    int score = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (score < bestScore) {
                        bestScore = score;
                        best = place;
                    }
                }
            }
        }
        return best;
    }

    private static String specialPlaceForBlock(String blockIdPath) {
        return switch (blockIdPath) {
            case "spawner", "mossy_cobblestone" -> "Mob Spawner Dungeon";
            case "budding_amethyst", "amethyst_block", "amethyst_cluster", "large_amethyst_bud",
                    "medium_amethyst_bud", "small_amethyst_bud", "calcite", "smooth_basalt" -> "Amethyst Geode";
            case "trial_spawner", "vault", "ominous_vault", "chiseled_tuff", "chiseled_copper", "copper_grate" -> "Trial Chambers";
            case "sculk_shrieker", "sculk_catalyst", "reinforced_deepslate" -> "Ancient City / Deep Dark";
            case "suspicious_sand" -> "Desert Pyramid / Warm Ocean Ruins";
            case "suspicious_gravel" -> "Trail Ruins / Cold Ocean Ruins";
            default -> "";
        };
    }

    private static String nameStructure(ServerLevel serverLevel, StructureStart start) {
        if (start == null || !start.isValid()) return "";
        Identifier id = serverLevel.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(start.getStructure());
        return id == null ? "" : humanizeStructureId(id.toString());
    }

    private static boolean isCloseEnoughToStructure(BoundingBox box, BlockPos pos, String structureName) {
        int horizontalMargin = 24;
        int verticalMargin = structureName.equalsIgnoreCase("Mineshaft") ? 4 : 24;
        return pos.getX() >= box.minX() - horizontalMargin && pos.getX() <= box.maxX() + horizontalMargin
                && pos.getZ() >= box.minZ() - horizontalMargin && pos.getZ() <= box.maxZ() + horizontalMargin
                && pos.getY() >= box.minY() - verticalMargin && pos.getY() <= box.maxY() + verticalMargin;
    }

    public static boolean hasPendingLoot(ItemStack stack) {
        ItemHistoryComponent history = getHistory(stack);
        return history != null && !history.entries().isEmpty()
                && history.entries().get(history.entries().size() - 1).originType().equalsIgnoreCase("Pending Loot");
    }

    public static String tooltipLine(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        ItemHistoryComponent history = getHistory(stack);
        if (history == null || history.entries().isEmpty()) return formatLine(noRecordedHistoryEntry());

        ItemHistoryComponent.HistoryEntry entry = newestVisibleEntry(history);
        if (entry == null) return formatLine(noRecordedHistoryEntry());

        return formatLine(entry);
    }

    private static ItemHistoryComponent.HistoryEntry noRecordedHistoryEntry() {
        return new ItemHistoryComponent.HistoryEntry("Unknown", "", System.currentTimeMillis(), "", "");
    }

    private static ItemHistoryComponent.HistoryEntry newestVisibleEntry(ItemHistoryComponent history) {
        if (history == null || history.entries().isEmpty()) return null;
        for (int i = history.entries().size() - 1; i >= 0; i--) {
            ItemHistoryComponent.HistoryEntry entry = history.entries().get(i);
            if (entry == null) continue;
            if (!entry.originType().equalsIgnoreCase("Pending Loot") && !entry.originType().equalsIgnoreCase("Unknown")) return entry;
        }
        return null;
    }

    public static void appendHistory(ItemStack target, ItemStack incoming) {
        ItemHistoryComponent targetHistory = getHistory(target);
        ItemHistoryComponent incomingHistory = getHistory(incoming);
        if (incomingHistory == null) return;
        List<ItemHistoryComponent.HistoryEntry> list = new ArrayList<>();
        if (targetHistory != null) list.addAll(targetHistory.entries());
        list.addAll(incomingHistory.entries());
        setHistoryExact(target, new ItemHistoryComponent(List.copyOf(list)), target.getCount() + incoming.getCount());
    }

    public static void transferStackedHistory(ItemStack target, ItemStack source, int movedCount, int sourceCountBeforeMove) {
        transferStackedHistory(target, null, source, movedCount, sourceCountBeforeMove);
    }

    /**
     * Stack-merge history transfer.
     *
     * Uses the target count before the merge, then appends only the newest movedCount source
     * entries. The source keeps its remaining older entries.
     */
    public static void transferStackedHistory(ItemStack target, ItemStack targetBeforeMove, ItemStack source, int movedCount, int sourceCountBeforeMove) {
        if (target.isEmpty() || movedCount <= 0 || sourceCountBeforeMove <= 0 || target == source) return;
        ItemHistoryComponent sourceHistory = getHistory(source);
        if (sourceHistory == null || sourceHistory.entries().isEmpty()) return;

        List<ItemHistoryComponent.HistoryEntry> sourceEntries = sourceHistory.entries();
        int entriesToMove = Math.max(1, Math.min(sourceEntries.size(), movedCount));
        int cut = Math.max(0, sourceEntries.size() - entriesToMove);

        ItemHistoryComponent targetHistory = targetBeforeMove == null || targetBeforeMove.isEmpty() ? getHistory(target) : getHistory(targetBeforeMove);
        List<ItemHistoryComponent.HistoryEntry> combined = new ArrayList<>();
        int targetCountBeforeMove = targetBeforeMove == null || targetBeforeMove.isEmpty()
                ? Math.max(0, target.getCount() - movedCount)
                : targetBeforeMove.getCount();

        if (targetHistory != null) combined.addAll(entriesForExistingStack(targetHistory.entries(), targetCountBeforeMove));
        else if (targetCountBeforeMove > 0) combined.addAll(unknownEntries(targetCountBeforeMove));

        combined.addAll(sourceEntries.subList(cut, sourceEntries.size()));
        setHistoryExact(target, new ItemHistoryComponent(List.copyOf(combined)), target.getCount());

        if (cut > 0) setHistory(source, new ItemHistoryComponent(List.copyOf(sourceEntries.subList(0, cut))));
        else source.remove(WhereDidIGetThis.ITEM_HISTORY);
    }

    public static void keepOldestHistoryEntries(ItemStack stack, ItemStack beforeMove, int remainingCount) {
        if (stack.isEmpty() || remainingCount <= 0) return;
        ItemHistoryComponent before = getHistory(beforeMove);
        if (before == null || before.entries().isEmpty()) return;
        List<ItemHistoryComponent.HistoryEntry> entries = before.entries();
        int keep = Math.min(entries.size(), remainingCount);
        setHistoryExact(stack, new ItemHistoryComponent(List.copyOf(entries.subList(0, keep))), remainingCount);
    }

    /**
     * Rebuilds the carried stack's history after collecting matching stacks from several slots:
     * the carried entries come first, followed by the entries that moved out of each matching slot.
     * Each source slot keeps its oldest remaining entries.
     */
    public static void rebuildPickupAllHistory(ItemStack carried, ItemStack carriedBefore, ItemStack[] slotsBefore, List<Slot> liveSlots) {
        if (carried.isEmpty() || slotsBefore == null || liveSlots == null) return;
        List<ItemHistoryComponent.HistoryEntry> combined = new ArrayList<>();
        int carriedBeforeCount = carriedBefore == null || carriedBefore.isEmpty() ? 0 : carriedBefore.getCount();
        ItemHistoryComponent carriedHistory = carriedBefore == null ? null : getHistory(carriedBefore);
        if (carriedBeforeCount > 0) combined.addAll(entriesForExistingStack(carriedHistory == null ? null : carriedHistory.entries(), carriedBeforeCount));

        for (int i = 0; i < slotsBefore.length && i < liveSlots.size(); i++) {
            ItemStack before = slotsBefore[i];
            if (before == null || before.isEmpty() || !equivalentIgnoringHistory(carried, before)) continue;
            ItemStack after = liveSlots.get(i).getItem();
            int afterCount = after.isEmpty() ? 0 : after.getCount();
            int moved = before.getCount() - afterCount;
            if (moved <= 0) continue;
            ItemHistoryComponent beforeHistory = getHistory(before);
            List<ItemHistoryComponent.HistoryEntry> beforeEntries = beforeHistory == null ? List.of() : beforeHistory.entries();
            if (beforeEntries.isEmpty()) combined.addAll(unknownEntries(moved));
            else {
                // Every history entry represents one item; the newest `moved` entries of this
                // source are taken as the ones that moved into the carried stack.
                int take = Math.min(moved, beforeEntries.size());
                combined.addAll(beforeEntries.subList(beforeEntries.size() - take, beforeEntries.size()));
            }
            keepOldestHistoryEntries(after, before, afterCount);
        }

        int missing = carried.getCount() - combined.size();
        if (missing > 0) combined.addAll(unknownEntries(missing));
        if (combined.size() > carried.getCount()) combined = new ArrayList<>(combined.subList(combined.size() - carried.getCount(), combined.size()));
        setHistoryExact(carried, new ItemHistoryComponent(List.copyOf(combined)), carried.getCount());
    }


    /**
     * Distributes the carried stack's per-item history across the slots that gained matching items,
     * in slot order, taking entries from the end of the carried history. The carried stack keeps
     * its remaining oldest entries. Returns whether any entries were moved.
     */
    public static boolean repairCarriedDistribution(ItemStack carriedAfter, ItemStack carriedBefore, ItemStack[] slotsBefore, List<Slot> liveSlots) {
        if (carriedBefore == null || carriedBefore.isEmpty() || slotsBefore == null || liveSlots == null) return false;
        if (!hasHistory(carriedBefore)) return false;

        int beforeCount = carriedBefore.getCount();
        int afterCount = carriedAfter == null || carriedAfter.isEmpty() ? 0 : carriedAfter.getCount();
        int distributed = beforeCount - afterCount;
        if (distributed <= 0) return false;

        ItemHistoryComponent carriedHistory = getHistory(carriedBefore);
        List<ItemHistoryComponent.HistoryEntry> carriedEntries = entriesForExistingStack(carriedHistory == null ? null : carriedHistory.entries(), beforeCount);
        int movedSoFar = 0;

        for (int i = 0; i < slotsBefore.length && i < liveSlots.size() && movedSoFar < distributed; i++) {
            ItemStack before = slotsBefore[i] == null ? ItemStack.EMPTY : slotsBefore[i];
            ItemStack target = liveSlots.get(i).getItem();
            if (target.isEmpty() || !equivalentIgnoringHistory(target, carriedBefore)) continue;

            int oldCount = before.isEmpty() ? 0 : before.getCount();
            int gained = target.getCount() - oldCount;
            if (gained <= 0) continue;
            int move = Math.min(gained, distributed - movedSoFar);
            List<ItemHistoryComponent.HistoryEntry> combined = new ArrayList<>();
            ItemHistoryComponent beforeHistory = getHistory(before);
            combined.addAll(entriesForExistingStack(beforeHistory == null ? null : beforeHistory.entries(), oldCount));
            int start = Math.max(0, beforeCount - movedSoFar - move);
            int end = Math.max(start, beforeCount - movedSoFar);
            combined.addAll(carriedEntries.subList(start, end));
            setHistoryExact(target, new ItemHistoryComponent(List.copyOf(combined)), target.getCount());
            movedSoFar += move;
        }

        if (carriedAfter != null && !carriedAfter.isEmpty() && movedSoFar > 0) {
            int keep = Math.min(carriedAfter.getCount(), Math.max(0, beforeCount - movedSoFar));
            setHistoryExact(carriedAfter, new ItemHistoryComponent(List.copyOf(carriedEntries.subList(0, keep))), carriedAfter.getCount());
        }
        return movedSoFar > 0;
    }

    public static void splitHistory(ItemStack original, ItemStack split, int originalCountAfter, int splitCount) {
        ItemHistoryComponent h = getHistory(original);
        if (h == null || h.entries().isEmpty()) return;
        List<ItemHistoryComponent.HistoryEntry> entries = h.entries();
        int splitEntries = Math.max(0, Math.min(entries.size(), splitCount));
        int cut = Math.max(0, entries.size() - splitEntries);
        if (originalCountAfter > 0) setHistoryExact(original, new ItemHistoryComponent(List.copyOf(entries.subList(0, cut))), originalCountAfter);
        else original.remove(WhereDidIGetThis.ITEM_HISTORY);
        setHistory(split, new ItemHistoryComponent(List.copyOf(entries.subList(cut, entries.size()))));
    }

    public static boolean equivalentIgnoringHistory(ItemStack a, ItemStack b) {
        return !a.isEmpty() && !b.isEmpty() && ItemStack.isSameItem(a, b) && sameExceptHistory(a, b);
    }

    public static boolean sameExceptHistory(ItemStack a, ItemStack b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty() || !ItemStack.isSameItem(a, b)) return false;
        ItemStack left = a.copy();
        ItemStack right = b.copy();
        left.remove(WhereDidIGetThis.ITEM_HISTORY);
        right.remove(WhereDidIGetThis.ITEM_HISTORY);
        return left.getComponents().equals(right.getComponents());
    }

    public static boolean shouldTrack(ItemStack stack) {
        return !stack.isEmpty();
    }

    private static ItemHistoryComponent legacyHistory(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag root = data.copyTag();
        if (!root.contains(TAG)) return null;

        CompoundTag history = root.getCompoundOrEmpty(TAG);
        return new ItemHistoryComponent(
                history.getStringOr(ORIGIN_TYPE, "Obtained"),
                history.getStringOr(ORIGIN_DETAIL, ""),
                history.getLongOr(TIMESTAMP, System.currentTimeMillis())
        );
    }

    public static String humanizeLootTable(String id) {
        String path = id;
        int bracket = path.lastIndexOf(']');
        if (bracket > 0) path = path.substring(0, bracket);
        int colon = path.lastIndexOf(':');
        if (colon >= 0) path = path.substring(colon + 1);
        int slash = path.lastIndexOf('/');
        String base = slash >= 0 ? path.substring(slash + 1) : path;
        if (path.contains("trial_chambers") || path.contains("trial_chamber")) return "Trial Chambers";
        if (path.contains("ancient_city") || path.contains("deep_dark") || path.contains("deepdark")) return "Ancient City / Deep Dark";
        if (path.contains("village/") || base.startsWith("village_")) return humanizeVillage(base);

        return switch (base) {
            case "simple_dungeon" -> "Mob Spawner Dungeon";
            case "abandoned_mineshaft" -> "Mineshaft";
            case "desert_pyramid" -> "Desert Pyramid";
            case "jungle_temple", "jungle_temple_dispenser" -> "Jungle Temple";
            case "igloo_chest" -> "Igloo";
            case "nether_bridge" -> "Nether Fortress";
            case "bastion_treasure", "bastion_hoglin_stable", "bastion_other", "bastion_bridge" -> "Bastion Remnant";
            case "stronghold_corridor", "stronghold_crossing", "stronghold_library" -> "Stronghold";
            case "pillager_outpost" -> "Pillager Outpost";
            case "underwater_ruin_small", "underwater_ruin_big" -> "Ocean Ruins";
            case "trial_chambers" -> "Trial Chambers";
            case "ancient_city" -> "Ancient City";
            case "village_plains_house", "village_taiga_house", "village_snowy_house", "village_savanna_house", "village_desert_house",
                 "village_armorer", "village_butcher", "village_cartographer", "village_fisher", "village_fletcher", "village_mason",
                 "village_shepherd", "village_tannery", "village_temple", "village_toolsmith", "village_weaponsmith" -> humanizeVillage(base);
            default -> titleCase(base.replace('_', ' '));
        };
    }

    public static String humanizeStructureId(String id) {
        String base = id;
        int colon = base.lastIndexOf(':');
        if (colon >= 0) base = base.substring(colon + 1);
        return switch (base) {
            case "ancient_city" -> "Ancient City / Deep Dark";
            case "trial_chambers", "trial_chamber" -> "Trial Chambers";
            case "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga" -> "Village " + titleCase(base.substring("village_".length()));
            case "mineshaft", "mineshaft_mesa" -> "Mineshaft";
            case "desert_pyramid" -> "Desert Pyramid";
            case "jungle_pyramid" -> "Jungle Temple";
            case "stronghold" -> "Stronghold";
            case "nether_fortress" -> "Nether Fortress";
            case "bastion_remnant" -> "Bastion Remnant";
            case "pillager_outpost" -> "Pillager Outpost";
            case "ocean_ruin_cold", "ocean_ruin_warm" -> "Ocean Ruins";
            case "monster_room", "dungeon", "simple_dungeon" -> "Mob Spawner Dungeon";
            default -> titleCase(base.replace('_', ' '));
        };
    }

    private static String humanizeVillage(String base) {
        return "Village " + titleCase((base.startsWith("village_") ? base.substring("village_".length()) : base).replace('_', ' '));
    }

    private static String coords(ItemHistoryComponent.HistoryEntry e) {
        return e.coords().isBlank() ? "unknown coordinates" : e.coords();
    }

    private static String titleCase(String value) {
        String[] parts = value.split(" ");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return out.toString();
    }

    private static String age(long then) {
        if (then <= 0) return "Just now";
        long seconds = Math.max(0, (System.currentTimeMillis() - then) / 1000L);
        if (seconds < 5) return "Just now";
        if (seconds < 60) return seconds + "s ago";
        long minutes = seconds / 60L;
        if (minutes < 60) return minutes + "m ago";
        long hours = minutes / 60L;
        if (hours < 24) return hours + "h ago";
        long days = hours / 24L;
        return days + "d ago";
    }

    private static String formatLine(ItemHistoryComponent.HistoryEntry e) {
        List<String> lines = formatLines(e);
        return lines.isEmpty() ? null : lines.get(0);
    }

    private static List<String> formatLines(ItemHistoryComponent.HistoryEntry e) {
        String type = e.originType().isBlank() ? "Obtained" : e.originType();
        String detail = e.originDetail();
        String age = age(e.timestamp());

        if (type.equalsIgnoreCase("Mined")) {
            String where = detail.isBlank() ? "" : " §7in §b" + detail;
            String tool = e.extraInfo();
            String droppedFrom = "";
            int sep = tool.indexOf('\u001f');
            if (sep >= 0) {
                droppedFrom = tool.substring(sep + 1);
                tool = tool.substring(0, sep);
            }
            List<String> lines = new ArrayList<>();
            String sourceBlock = droppedFrom.isBlank() ? "" : " §7from §a" + droppedFrom;
            lines.add("§7• Mined" + sourceBlock + where + " §7at §3" + coords(e) + " §7using §e" + (tool.isBlank() ? "Hand" : tool) + " §8(" + age + ")");
            return lines;
        }
        if (type.equalsIgnoreCase("Dropped by")) return List.of("§7• Dropped by §c" + (detail.isBlank() ? "Unknown Mob" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Looted from")) return List.of("§7• Taken from a chest in §b" + (detail.isBlank() ? "a generated structure" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Taken from chest")) return List.of("§7• Taken from §b" + (detail.isBlank() ? "Chest" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Crafted")) return List.of("§7• Crafted in §a" + (detail.isBlank() ? "Crafting" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Smelted")) return List.of("§7• Smelted in §a" + (detail.isBlank() ? "Furnace" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Brewed")) return List.of("§7• Brewed in §a" + (detail.isBlank() ? "Brewing Stand" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Processed")) return List.of("§7• Processed in §a" + (detail.isBlank() ? "workstation" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Enchanted")) return List.of("§7• Enchanted at §a" + (detail.isBlank() ? "Enchanting Table" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Traded from")) return List.of("§7• Traded from §a" + (detail.isBlank() ? "Villager" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Given by")) return List.of("§7• Given by §d" + (detail.isBlank() ? "another player" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Broken by")) {
            String source = e.extraInfo().isBlank() ? "" : " §7from §a" + e.extraInfo();
            if (e.coords().isBlank()) return List.of("§7• Broken" + source + " §7by §c" + (detail.isBlank() ? "Explosion" : detail) + " §7near the explosion drop area §8(" + age + ")");
            return List.of("§7• Broken" + source + " §7by §c" + (detail.isBlank() ? "unknown cause" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        }
        if (type.equalsIgnoreCase("Unknown")) return List.of("§7• History not recorded for this item §8(" + age + ")");
        if (type.equalsIgnoreCase("Eaten")) return List.of("§7• Eaten by §d" + (detail.isBlank() ? "player" : detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
        if (type.equalsIgnoreCase("Obtained")) {
            String where = detail.isBlank() ? "" : " §7in §b" + detail;
            return List.of("§7• Obtained" + where + " §7at §3" + coords(e) + " §8(" + age + ")");
        }
        return List.of("§7• " + (detail.isBlank() ? type : type + " " + detail) + " §7at §3" + coords(e) + " §8(" + age + ")");
    }

    private static ItemHistoryComponent historyForWholeStack(ItemStack stack, ItemHistoryComponent.HistoryEntry entry) {
        int count = Math.max(1, stack.getCount());
        List<ItemHistoryComponent.HistoryEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) entries.add(entry);
        return new ItemHistoryComponent(List.copyOf(entries));
    }

    private static ItemHistoryComponent normalize(ItemHistoryComponent history, int desiredCount) {
        int count = Math.max(0, desiredCount);
        if (count == 0) return new ItemHistoryComponent(List.of());
        List<ItemHistoryComponent.HistoryEntry> entries = new ArrayList<>(history.entries());
        if (entries.isEmpty()) return history;
        if (entries.size() > count) entries = new ArrayList<>(entries.subList(entries.size() - count, entries.size()));
        while (entries.size() < count) entries.add(entries.get(entries.size() - 1));
        if (entries.size() > MAX_HISTORY_ENTRIES) entries = new ArrayList<>(entries.subList(entries.size() - MAX_HISTORY_ENTRIES, entries.size()));
        return new ItemHistoryComponent(List.copyOf(entries));
    }

    private static ItemHistoryComponent normalizeExact(ItemHistoryComponent history, int desiredCount) {
        int count = Math.max(0, desiredCount);
        if (count == 0) return new ItemHistoryComponent(List.of());
        List<ItemHistoryComponent.HistoryEntry> entries = new ArrayList<>(history.entries());
        if (entries.size() > count) entries = new ArrayList<>(entries.subList(entries.size() - count, entries.size()));
        if (entries.size() < count) entries.addAll(unknownEntries(count - entries.size()));
        if (entries.size() > MAX_HISTORY_ENTRIES) entries = new ArrayList<>(entries.subList(entries.size() - MAX_HISTORY_ENTRIES, entries.size()));
        return new ItemHistoryComponent(List.copyOf(entries));
    }

    /** Trims or pads existing entries to the desired item count. */
    public static List<ItemHistoryComponent.HistoryEntry> entriesForExistingStack(List<ItemHistoryComponent.HistoryEntry> entries, int desiredCount) {
        if (desiredCount <= 0) return List.of();
        if (entries == null || entries.isEmpty()) return unknownEntries(desiredCount);
        List<ItemHistoryComponent.HistoryEntry> copy = new ArrayList<>(entries);
        if (copy.size() > desiredCount) copy = new ArrayList<>(copy.subList(0, desiredCount));
        while (copy.size() < desiredCount) copy.add(copy.get(copy.size() - 1));
        return copy;
    }

    private static List<ItemHistoryComponent.HistoryEntry> unknownEntries(int count) {
        List<ItemHistoryComponent.HistoryEntry> list = new ArrayList<>(Math.max(0, count));
        ItemHistoryComponent.HistoryEntry unknown = new ItemHistoryComponent.HistoryEntry("Unknown", "", System.currentTimeMillis(), "", "");
        for (int i = 0; i < count; i++) list.add(unknown);
        return list;
    }
}
