/*
 * Holds one viewer's GUI state so it persists while they move between screens. This covers a
 * separate page index and search text for each of the region, flag and member lists, the region
 * sort order, the flag category and direction, and the region and world being edited. Every field
 * is a plain mutable value, and setters store what they are given without clamping or null checks.
 */
package org.TelsaTro.gui;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.World;

public class GuiSession {
    
    /**
     * Orders the region list by region name, by number of members, or by region volume.
     */
    public enum SortType {
        NAME, MEMBERS, VOLUME
    }

    /**
     * Each list keeps its own page, starting at 0, so paging flags does not reset the region or
     * member page.
     */
    private int regionPage = 0;
    private int flagPage = 0;
    private int memberPage = 0;
    
    /**
     * An empty string is the starting value for each search text, and a null never is.
     */
    private String regionSearch = "";
    private String flagSearch = "";
    private String memberSearch = "";
    
    private SortType regionSort = SortType.NAME;
    /**
     * The "all" value is the starting category, kept as free text rather than an enum, so any
     * string a caller sets is stored unchanged.
     */
    private String flagCategory = "all";
    private boolean flagSortAscending = true;
    
    /**
     * This stays null until setActiveRegion is called, so screens that edit a region need that
     * call to have run first.
     */
    private ProtectedRegion activeRegion;
    private World activeWorld;

    // Getters and Setters
    public int getRegionPage() { return regionPage; }
    public void setRegionPage(int regionPage) { this.regionPage = regionPage; }
    
    public int getFlagPage() { return flagPage; }
    public void setFlagPage(int flagPage) { this.flagPage = flagPage; }
    
    public int getMemberPage() { return memberPage; }
    public void setMemberPage(int memberPage) { this.memberPage = memberPage; }
    
    public String getRegionSearch() { return regionSearch; }
    public void setRegionSearch(String regionSearch) { this.regionSearch = regionSearch; }
    
    public String getFlagSearch() { return flagSearch; }
    public void setFlagSearch(String flagSearch) { this.flagSearch = flagSearch; }
    
    public String getMemberSearch() { return memberSearch; }
    public void setMemberSearch(String memberSearch) { this.memberSearch = memberSearch; }
    
    public SortType getRegionSort() { return regionSort; }
    public void setRegionSort(SortType regionSort) { this.regionSort = regionSort; }
    
    public String getFlagCategory() { return flagCategory; }
    public void setFlagCategory(String flagCategory) { this.flagCategory = flagCategory; }
    
    public boolean isFlagSortAscending() { return flagSortAscending; }
    public void setFlagSortAscending(boolean flagSortAscending) { this.flagSortAscending = flagSortAscending; }
    
    public ProtectedRegion getActiveRegion() { return activeRegion; }
    /**
     * Region and world are set together because a region ID is only unique within one world's
     * region manager. Keeping them paired stops a later lookup from resolving the region against
     * the wrong world.
     */
    public void setActiveRegion(ProtectedRegion activeRegion, World world) {
        this.activeRegion = activeRegion;
        this.activeWorld = world;
    }
    
    public World getActiveWorld() { return activeWorld; }
}
