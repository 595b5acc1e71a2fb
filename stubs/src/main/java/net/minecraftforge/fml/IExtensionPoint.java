// Stand-in for net.minecraftforge.fml.IExtensionPoint (Forge 47): marks a record a mod hands to its container.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
