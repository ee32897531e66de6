// Stand-in for Epic Fight's CapabilitySkill: a player's skill containers.
package yesman.epicfight.world.capabilities.skill;

public class CapabilitySkill {
}
