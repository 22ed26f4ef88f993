// Stand-in for the game's Stats (not the game): the stat types and the custom statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Covers only a subset of the game's stat types and custom statistics.
 */
public final class Stats {
    public static final StatType<Block> f_12949_ = new StatType<>(BuiltInRegistries.BLOCK);
    public static final StatType<Item> f_12981_ = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> f_12982_ = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> f_12983_ = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> f_12984_ = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<Item> f_12985_ = new StatType<>(BuiltInRegistries.ITEM);
    public static final StatType<EntityType<?>> f_12986_ = new StatType<>(BuiltInRegistries.ENTITY_TYPE);
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>(BuiltInRegistries.CUSTOM_STAT);
    public static final ResourceLocation f_12926_ = custom("jump");
    public static final ResourceLocation f_12936_ = custom("mob_kills");
    public static final ResourceLocation f_12935_ = custom("deaths");
    public static final ResourceLocation f_12941_ = custom("traded_with_villager");
    public static final ResourceLocation f_12994_ = custom("walk_one_cm");
    public static final ResourceLocation f_12996_ = custom("sprint_one_cm");
    public static final ResourceLocation f_12995_ = custom("crouch_one_cm");
    public static final ResourceLocation f_12924_ = custom("swim_one_cm");
    public static final ResourceLocation f_13001_ = custom("walk_under_water_one_cm");
    public static final ResourceLocation f_12997_ = custom("walk_on_water_one_cm");
    public static final ResourceLocation f_12999_ = custom("climb_one_cm");
    public static final ResourceLocation f_12998_ = custom("fall_one_cm");
    public static final ResourceLocation f_13000_ = custom("fly_one_cm");
    public static final ResourceLocation f_12923_ = custom("aviate_one_cm");
    public static final ResourceLocation f_13003_ = custom("boat_one_cm");
    public static final ResourceLocation f_13002_ = custom("minecart_one_cm");
    public static final ResourceLocation f_13005_ = custom("horse_one_cm");
    public static final ResourceLocation f_13004_ = custom("pig_one_cm");
    public static final ResourceLocation f_12925_ = custom("strider_one_cm");
    public static final ResourceLocation f_12928_ = custom("damage_dealt");
    public static final ResourceLocation f_12931_ = custom("damage_taken");
    public static final ResourceLocation f_12937_ = custom("animals_bred");
    public static final ResourceLocation f_12938_ = custom("player_kills");
    public static final ResourceLocation f_12939_ = custom("fish_caught");

    private Stats() {}

    /**
     * Registers only the id, with no formatter and no Stat object, whereas the game also creates
     * each custom statistic here; so iterating f_12988_ yields only the statistics that get has
     * already made.
     */
    private static ResourceLocation custom(String path) {
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, path, new ResourceLocation(path));
    }
}
