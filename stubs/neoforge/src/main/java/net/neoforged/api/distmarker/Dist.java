// Stand-in for NeoForge's Dist (not the loader).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT }
