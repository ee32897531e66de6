// Stand-in for Forge's Capability: the key of a kind of attached object (e.g. an item handler).
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
