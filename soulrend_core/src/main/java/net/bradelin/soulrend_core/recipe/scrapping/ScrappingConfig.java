/*
 * Declares the Forge config spec that holds the scrapping recipe list, along with a built-in set
 * of default entries. A static initializer builds the spec once, when the class loads. It opens a
 * "scrapping" section, defines one list of strings seeded from the defaults, closes the section
 * and builds SPEC. The entries stay as raw text here. ScrappingRecipes.generate reads RECIPES,
 * parses each line with Entry.parse and turns the valid ones into recipe JSON, so no entry's
 * format is checked before then.
 */
package net.bradelin.soulrend_core.recipe.scrapping;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static config state. SPEC and RECIPES are both assigned in the static block, so both
 * are ready as soon as either is touched.
 */
public final class ScrappingConfig {
    /**
     * Default entries, each written as input = outputs. For example, "6x create:shaft = 1
     * create:andesite_alloy" needs six shafts in the grid and crafts one andesite alloy.
     * "create:encased_chain_drive = 1 create:andesite_alloy, 3 minecraft:iron_nugget" crafts one
     * alloy and gives three iron nuggets when the craft is taken. An entry with no count prefix,
     * such as the first one, needs a single input. generate drops entries whose input item isn't
     * registered, and drops unregistered outputs one at a time, so an entry survives only if at
     * least one of its outputs remains.
     */
    private static final List<String> DEFAULT_RECIPES = List.of(
            "create:andesite_alloy_block = 8 create:andesite_alloy",
            "6x create:shaft = 1 create:andesite_alloy",
            "6x create:cogwheel = 1 create:andesite_alloy",
            "6x create:large_cogwheel = 1 create:andesite_alloy",
            "3x create:gearbox = 5 create:andesite_alloy",
            "3x create:vertical_gearbox = 5 create:andesite_alloy",
            "6x create:clutch = 7 create:andesite_alloy",
            "6x create:gearshift = 7 create:andesite_alloy",
            "create:encased_chain_drive = 1 create:andesite_alloy, 3 minecraft:iron_nugget",
            "create:chain_conveyor = 2 create:andesite_alloy",
            "6x create:large_water_wheel = 1 create:andesite_alloy",
            "6x create:water_wheel = 1 create:andesite_alloy",
            "create:propeller = 1 create:andesite_alloy, 4 minecraft:iron_ingot",
            "create:encased_fan = 2 create:andesite_alloy, 4 minecraft:iron_ingot",
            "create:nozzle = 4 create:andesite_alloy",
            "6x create:turntable = 1 create:andesite_alloy",
            "4x create:hand_crank = 1 create:andesite_alloy",
            "create:cuckoo_clock = 1 create:andesite_alloy, 4 minecraft:gold_ingot",
            "create:millstone = 1 create:andesite_alloy",
            "create:crushing_wheel = 8 create:andesite_alloy",
            "create:mechanical_press = 1 create:andesite_alloy, 8 minecraft:iron_ingot",
            "create:whisk = 2 create:andesite_alloy, 5 minecraft:iron_ingot",
            "create:mechanical_mixer = 3 create:andesite_alloy, 5 minecraft:iron_ingot",
            "create:basin = 5 create:andesite_alloy",
            "create:depot = 2 create:andesite_alloy",
            "create:weighted_ejector = 2 create:andesite_alloy, 1 minecraft:gold_ingot",
            "4x create:chute = 2 minecraft:iron_ingot",
            "4x create:smart_chute = 6 minecraft:iron_ingot, 4 create:brass_ingot",
            "2x create:speedometer = 2 create:andesite_alloy, 6 minecraft:iron_ingot",
            "4x create:wooden_bracket = 1 create:andesite_alloy",
            "4x create:metal_bracket = 1 create:andesite_alloy, 2 minecraft:iron_ingot, 3 minecraft:iron_nugget",
            "4x create:fluid_pipe = 3 minecraft:copper_ingot",
            "6x create:mechanical_pump = 1 create:andesite_alloy, 4 minecraft:copper_ingot, 4 create:copper_nugget",
            "4x create:smart_fluid_pipe = 4 minecraft:iron_ingot, 4 create:zinc_ingot, 3 minecraft:copper_ingot",
            "4x create:fluid_valve = 4 minecraft:iron_ingot, 3 minecraft:copper_ingot",
            "2x create:copper_valve_handle = 2 create:andesite_alloy, 6 minecraft:copper_ingot",
            "create:fluid_tank = 2 minecraft:copper_ingot",
            "create:hose_pulley = 2 minecraft:copper_ingot",
            "create:item_drain = 1 minecraft:copper_ingot",
            "create:spout = 1 minecraft:copper_ingot",
            "4x create:portable_fluid_interface = 3 minecraft:iron_ingot, 4 minecraft:copper_ingot",
            "create:steam_engine = 1 create:andesite_alloy, 1 minecraft:gold_ingot, 8 minecraft:copper_ingot",
            "create:steam_whistle = 1 minecraft:gold_ingot, 1 minecraft:copper_ingot",
            "create:mechanical_piston = 1 create:andesite_alloy",
            "create:sticky_mechanical_piston = 1 create:andesite_alloy",
            "8x create:piston_extension_pole = 1 create:andesite_alloy",
            "create:gantry_carriage = 1 create:andesite_alloy",
            "8x create:gantry_shaft = 2 create:andesite_alloy",
            "create:mechanical_bearing = 1 create:andesite_alloy",
            "create:clockwork_bearing = 1 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:rope_pulley = 1 create:andesite_alloy, 1 minecraft:iron_ingot",
            "create:elevator_pulley = 1 create:andesite_alloy, 1 create:brass_ingot",
            "create:cart_assembler = 2 create:andesite_alloy",
            "3x create:linear_chassis = 2 create:andesite_alloy",
            "3x create:radial_chassis = 2 create:andesite_alloy",
            "create:sticker = 2 create:andesite_alloy",
            "create:contraption_controls = 1 create:andesite_alloy, 1 minecraft:iron_ingot",
            "create:mechanical_drill = 4 create:andesite_alloy, 1 minecraft:iron_ingot",
            "create:mechanical_saw = 1 create:andesite_alloy, 4 minecraft:iron_ingot",
            "create:brass_hand = 1 create:andesite_alloy, 4 create:brass_ingot",
            "create:deployer = 2 create:andesite_alloy, 1 minecraft:iron_ingot, 4 create:brass_ingot",
            "create:portable_storage_interface = 1 create:andesite_alloy",
            "2x create:redstone_contact = 1 minecraft:iron_ingot",
            "create:mechanical_harvester = 5 create:andesite_alloy, 2 minecraft:iron_ingot",
            "create:mechanical_plough = 4 create:andesite_alloy, 3 minecraft:iron_ingot",
            "create:mechanical_roller = 9 create:andesite_alloy, 1 minecraft:iron_ingot",
            "2x create:white_sail = 1 create:andesite_alloy",
            "create:andesite_casing = 1 create:andesite_alloy",
            "create:brass_casing = 1 create:brass_ingot",
            "create:copper_casing = 1 minecraft:copper_ingot",
            "3x create:mechanical_crafter = 3 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:sequenced_gearshift = 1 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:flywheel = 8 create:brass_ingot",
            "2x create:andesite_funnel = 1 create:andesite_alloy",
            "2x create:brass_funnel = 1 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:andesite_tunnel = 1 create:andesite_alloy",
            "2x create:brass_tunnel = 1 minecraft:iron_ingot, 2 create:brass_ingot",
            "create:content_observer = 1 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:stockpile_switch = 1 minecraft:iron_ingot, 1 create:brass_ingot",
            "create:item_vault = 2 minecraft:iron_ingot",
            "create:item_hatch = 1 create:andesite_alloy, 1 minecraft:iron_ingot",
            "2x create:packager = 8 minecraft:iron_ingot",
            "create:package_frogport = 1 create:andesite_alloy, 2 minecraft:iron_ingot",
            "4x copycats:copycat_fluid_pipe = 3 create:andesite_alloy, 1 create:zinc_ingot",
            "4x copycats:copycat_shaft = 1 create:zinc_ingot",
            "4x copycats:copycat_cogwheel = 1 create:andesite_alloy, 1 create:zinc_ingot",
            "4x copycats:copycat_large_cogwheel = 1 create:andesite_alloy, 1 create:zinc_ingot"
    );

    /**
     * The built spec. It is complete only once the static block has called build.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * The recipe list as stored in the config. Values are not parsed here; callers read the list
     * with get and pass each line through Entry.parse, which rejects input counts outside 1 to 9
     * and output amounts outside 1 to 64.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RECIPES;

    static {
        // One builder collects the section, the list definition and the comments. The order of
        // push, define and pop decides where the value sits in the config.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The comment attaches to the section opened by push, so the list value defined next lands
        // under the scrapping section until pop is called.
        builder.comment(
                "Scrapping: shapeless crafting recipes that break an item back down into the materials it was made from.")
                .push("scrapping");

        // defineListAllowEmpty accepts an empty list, which produces no scrapping recipes at all.
        // The element check only requires a String, so a line with no '=' or a count of 12 still
        // passes config validation. Such a line is rejected, with a warning, only when generate
        // parses it.
        RECIPES = builder.comment(
                        "Each entry is: input = outputs. The input is an item id or item tag (#modid:tag); start it with a",
                        "count such as \"8x create:shaft\" to require that many in the grid (up to 9). Outputs are",
                        "\"count item\" pairs separated by commas. The first output is the crafting result shown in JEI;",
                        "the rest are given to the player when the craft is taken. Entries naming items that are not",
                        "installed are skipped, and malformed ones are skipped with a warning. Changes apply on /reload."
                )
                .defineListAllowEmpty("recipes", DEFAULT_RECIPES,
                        value -> value instanceof String);

        // Matches the push above, so any definition added after this point would sit at the top
        // level rather than inside the scrapping section.
        builder.pop();

        // Builds the spec from everything defined so far; anything defined on the builder after
        // this line would not be part of SPEC.
        SPEC = builder.build();
    }

    /**
     * Private, so the class is never instantiated and all access goes through the static fields.
     */
    private ScrappingConfig() {
    }
}
