// Stand-in for the WorldEdit 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldedit.world;

public interface World {
    String getName();
}
