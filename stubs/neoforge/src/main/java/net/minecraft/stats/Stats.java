// Stand-in for the game's Stats (not the game): the stat types and the custom statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Stat types over their value registries, and custom statistic ids registered under their paths in
 * the default namespace.
 */
public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>(BuiltInRegistries.BLOCK);
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_USED = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_BROKEN = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_PICKED_UP = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_DROPPED = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>(BuiltInRegistries.ENTITY_TYPE);
    public static final StatType<Identifier> CUSTOM = new StatType<>(BuiltInRegistries.CUSTOM_STAT);
    public static final Identifier JUMP = custom("jump");
    public static final Identifier MOB_KILLS = custom("mob_kills");
    public static final Identifier DEATHS = custom("deaths");
    public static final Identifier TRADED_WITH_VILLAGER = custom("traded_with_villager");
    public static final Identifier WALK_ONE_CM = custom("walk_one_cm");
    public static final Identifier SPRINT_ONE_CM = custom("sprint_one_cm");
    public static final Identifier CROUCH_ONE_CM = custom("crouch_one_cm");
    public static final Identifier SWIM_ONE_CM = custom("swim_one_cm");
    public static final Identifier WALK_UNDER_WATER_ONE_CM = custom("walk_under_water_one_cm");
    public static final Identifier WALK_ON_WATER_ONE_CM = custom("walk_on_water_one_cm");
    public static final Identifier CLIMB_ONE_CM = custom("climb_one_cm");
    public static final Identifier FALL_ONE_CM = custom("fall_one_cm");
    public static final Identifier FLY_ONE_CM = custom("fly_one_cm");
    public static final Identifier AVIATE_ONE_CM = custom("aviate_one_cm");
    public static final Identifier BOAT_ONE_CM = custom("boat_one_cm");
    public static final Identifier MINECART_ONE_CM = custom("minecart_one_cm");
    public static final Identifier HORSE_ONE_CM = custom("horse_one_cm");
    public static final Identifier PIG_ONE_CM = custom("pig_one_cm");
    public static final Identifier STRIDER_ONE_CM = custom("strider_one_cm");
    public static final Identifier DAMAGE_DEALT = custom("damage_dealt");
    public static final Identifier DAMAGE_TAKEN = custom("damage_taken");
    public static final Identifier ANIMALS_BRED = custom("animals_bred");
    public static final Identifier PLAYER_KILLS = custom("player_kills");
    public static final Identifier FISH_CAUGHT = custom("fish_caught");

    private Stats() {}

    /**
     * Unlike the game, which also makes each custom statistic in CUSTOM, this stub only registers
     * the id, so CUSTOM iterates one only after get asks for it.
     */
    private static Identifier custom(String path) {
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, path, Identifier.parse(path));
    }
}
