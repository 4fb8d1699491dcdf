/*
 * Exercises the chest screens as alice, who owns spawn, would use them. Each test opens a screen
 * with a command or a click, clicks slots by number (optionally with right, middle or drop),
 * answers chat prompts, and then checks both the printed inventory listing and the resulting
 * regions, flags and stored roles. A chat line answers a prompt only while one is pending, and
 * afterwards it is ordinary chat again. Slot numbers come from the screen layouts, so moving a
 * button breaks these tests. The paging tests work out how many entries a page holds from where
 * the last entry lands.
 */
package org.TelsaTro;

import static org.TelsaTro.TestServer.region;
import static org.TelsaTro.TestServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chest screens, clicked and answered in chat by the owner of one region. */
class ScreenJobsTest {

    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        // bob and carol are online so they can be invited, receive chat and be found by name. Only
        // alice owns spawn.
        server = new TestServer(dir, "join alice", "join bob", "join carol", "define world spawn 0 64 0 9 73 9 alice");
    }

    /** Opens the management screen of spawn for alice, then runs the lines; returns all they printed. */
    private String manage(String... then) {
        // While spawn is alice's only region it sits at slot 0 of the browser, so clicking it
        // opens spawn's management screen. The output of opening the screen is kept in front of
        // what the following lines print.
        return server.run("alice /rg", "alice click 0") + server.run(then);
    }

    @Test
    void browserPagesAndSearches() {
        // Adds r10 to r29, twenty regions of 2 by 2 by 2 blocks, hence "Volume: 8 blocks". With
        // spawn, alice has 21 regions.
        for (int i = 10; i < 30; i++) {
            server.run("define world r" + i + " 0 0 0 1 1 1 alice");
        }
        String first = server.run("alice /rg");
        // Slot 17 holding r27, and page 2 holding spawn at slot 2, fit 18 regions per page in
        // slots 0 to 17 (18 + 3 = 21). The bottom row holds previous (21), search (22) and next
        // (23).
        assertTrue(first.contains("  17 GRASS_BLOCK \"r27\" | Owner: alice | World: world | Members: 1 | Volume: 8 blocks"));
        assertTrue(first.contains("  23 ARROW \"Next page\""));
        String last = server.run("alice click 23");
        assertTrue(last.contains("opens \"My Regions (Page 2)\"") && last.contains("  2 GRASS_BLOCK \"spawn\""));
        assertFalse(last.contains("  23 ARROW"));
        // The last page has no next arrow, so clicking 23 opens nothing. Likewise, 21 opens
        // nothing on page 1.
        assertFalse(server.run("alice click 23").contains("opens"));
        assertTrue(server.run("alice click 21").contains("opens \"My Regions (Page 1)\""));
        assertFalse(server.run("alice click 21").contains("opens"));
        String prompt = server.run("alice click 22");
        assertTrue(prompt.contains("[alice] closes the inventory") && prompt.contains("Enter region search query"));
        // The query "R2" matches r20 to r29 regardless of case, ten results ending at slot 9. The
        // answer is not broadcast, since "<alice>" never appears in the output.
        String found = server.run("alice chat R2");
        assertTrue(found.contains("  9 GRASS_BLOCK \"r29\"") && found.contains("Current: \"R2\""));
        assertFalse(found.contains("r10") || found.contains("<alice>"));
        // Right-clicking search clears the query, so the Current line disappears.
        assertFalse(server.run("alice click 22 right").contains("Current: \"R2\""));
        server.run("alice click 22");
        // "cancel" ends the prompt, and the next chat line reaches bob as ordinary chat, which
        // proves the prompt was released.
        assertTrue(server.run("alice chat cancel").contains("[alice] [RegionGUI] Operation cancelled."));
        assertTrue(server.run("alice chat hello").contains("[bob] <alice> hello"));
    }

    @Test
    void managementScreenCopiesCoordinatesAndLeadsBack() {
        String screen = manage();
        assertTrue(screen.contains("  4 BOOK \"Info: spawn\" | World: world | Min: 0, 64, 0 | Max: 9, 73, 9 | Volume: 1000 blocks"));
        // A left click copies the minimum corner and a right click copies the maximum corner.
        assertTrue(server.run("alice click 4").contains("[alice] [Click here to copy coordinates] {copy: 0 64 0}"));
        assertTrue(server.run("alice click 4 right").contains("Max Coordinates: 9 73 9"));
        assertTrue(server.run("alice click 18").contains("opens \"My Regions (Page 1)\""));
        // A second region also named spawn, in the world nether, is listed after the first at slot
        // 1. Its screen shows the nether corners, so the screen follows the clicked region's world
        // and not just its id.
        server.run("world nether", "define nether spawn 100 10 100 101 11 101 alice");
        assertTrue(server.run("alice /rg").contains("  1 GRASS_BLOCK \"spawn\" | Owner: alice | World: nether"));
        assertTrue(server.run("alice click 1").contains("  4 BOOK \"Info: spawn\" | World: nether | Min: 100, 10, 100"));
    }

    @Test
    void flagsScreenCyclesStateFlagsAndAsksForOtherValues() {
        // Slot 10 of the management screen opens the flags screen, starting on the ALL category.
        String all = manage("alice click 10");
        assertTrue(all.contains("opens \"Region Flags: ALL (Page 1)\"") && all.contains("  0 PAPER \"block-break\" | Type: StateFlag"));
        // A state flag cycles from not set to ALLOW to DENY and back to not set, one step per
        // click. Each click plays a sound and refreshes the item, which is LIME_DYE once the flag
        // is allowed.
        String allow = server.run("alice click 0");
        assertTrue(allow.contains("Flag block-break set to ALLOW.") && allow.contains("hears BLOCK_NOTE_BLOCK_PLING"));
        assertTrue(allow.contains("  0 LIME_DYE \"block-break\" | Type: StateFlag | Current Value: ALLOW |  | ✓ Enabled"));
        assertTrue(server.run("alice click 0").contains("Flag block-break set to DENY."));
        assertEquals(StateFlag.State.DENY, region("spawn").getFlag(flag("block-break")));
        assertTrue(server.run("alice click 0").contains("Flag block-break set to Not Set."));
        assertNull(region("spawn").getFlag(flag("block-break")));
        // WorldGuard's registry here holds 55 flags. At 45 per page (slots 0 to 44), page 2 holds
        // 10, ending at slot 9, and it shows no next arrow at 53.
        String second = server.run("alice click 53");
        assertTrue(second.contains("(Page 2)") && second.contains("  9 PAPER \"wither-damage\"") && !second.contains("  53 ARROW"));
        assertFalse(server.run("alice click 53").contains("opens"));
        // Slot 50 switches to the PROTECTION category, where vehicle-place sits at slot 12.
        // Clicking 48 then puts vehicle-place at slot 0.
        String protection = server.run("alice click 50");
        assertTrue(protection.contains("Region Flags: PROTECTION (Page 1)") && protection.contains("  12 PAPER \"vehicle-place\""));
        assertTrue(server.run("alice click 48").contains("  0 PAPER \"vehicle-place\""));
        // Slot 49 prompts for a flag search, and "heal" keeps only the heal flags, with
        // heal-amount at slot 3.
        server.run("alice click 50", "alice click 49");
        String searched = server.run("alice chat heal");
        assertTrue(searched.contains("  0 PAPER \"heal-min-health\"") && searched.contains("  3 PAPER \"heal-amount\""));
        // Flags that are not state flags ask for a typed value. "lots" fails integer parsing, so
        // slot 3 is clicked again to open a fresh prompt before the valid answer 6.
        assertTrue(server.run("alice click 3").contains("Enter new value for flag heal-amount"));
        assertTrue(server.run("alice chat lots").contains("Error setting flag: For input string: \"lots\""));
        server.run("alice click 3");
        assertTrue(server.run("alice chat 6").contains("Flag heal-amount set to 6."));
        assertEquals(6, region("spawn").getFlag(flag("heal-amount")));
        // A right click clears the flag.
        assertTrue(server.run("alice click 3 right").contains("Flag heal-amount was cleared."));
        assertNull(region("spawn").getFlag(flag("heal-amount")));
    }

    @Test
    void membersScreenEditsRolesAndCopiesUuids() {
        // bob joins spawn as a member first, so the members screen lists two heads: alice at slot
        // 9, the first entry slot, and bob at slot 10.
        server.run("console /rg setmember spawn bob member");
        String screen = manage("alice click 12");
        assertTrue(screen.contains("  9 PLAYER_HEAD \"alice\" | Role: Owner | UUID: " + uuid("alice")));
        assertTrue(screen.contains("  10 PLAYER_HEAD \"bob\" | Role: Member |"));
        // A left click on a member changes the role to manager, and a second click sets it back to
        // Member. The primary owner at slot 9 is refused.
        assertTrue(server.run("alice click 10").contains("Role of bob set to manager."));
        assertEquals("manager", server.role("spawn", "bob"));
        assertTrue(server.run("alice click 10").contains("Role: Member"));
        // A middle click and the drop key both copy the head's UUID.
        assertTrue(server.run("alice click 10 middle").contains("{copy: " + uuid("bob") + "}"));
        assertTrue(server.run("alice click 9 drop").contains("{copy: " + uuid("alice") + "}"));
        assertTrue(server.run("alice click 9").contains("You cannot modify the primary owner's role here."));
        // Slot 46 prompts for a name filter, and "ali" hides bob. Right-clicking 46 clears the
        // filter, so bob's head is back at slot 10 for the removal by right click.
        server.run("alice click 46");
        assertFalse(server.run("alice chat ali").contains("\"bob\""));
        server.run("alice click 46 right");
        assertTrue(server.run("alice click 10 right").contains("Removed bob from spawn."));
        assertFalse(region("spawn").getMembers().contains(uuid("bob")));
        assertNull(server.role("spawn", "bob"));
    }

    @Test
    void membersScreenPagesStopAtTheLastPage() {
        // Forty more members who never come online, plus alice, make 41 heads. alice at slot 9 and
        // page 2 ending at slot 13 fit 36 heads per page in slots 9 to 44: 41 − 36 = 5 heads on
        // page 2, in slots 9 to 13.
        for (int i = 0; i < 40; i++) {
            server.run("console /rg setmember spawn player" + i + " member");
        }
        manage("alice click 12");
        // Slot 53 is next and slot 45 is previous. On the last page, 53 opens nothing.
        String second = server.run("alice click 53");
        assertTrue(second.contains("Members (Page 2)") && second.contains("  13 PLAYER_HEAD") && !second.contains("  14 PLAYER_HEAD"));
        assertFalse(server.run("alice click 53").contains("opens"));
        assertTrue(server.run("alice click 45").contains("Members (Page 1)"));
    }

    @Test
    void invitesAreAcceptedOrDenied() {
        // Slot 49 on the members screen asks for a name to invite.
        manage("alice click 12", "alice click 49");
        // "Bob" finds bob despite the case. The invite goes to bob and a confirmation goes to
        // alice, and bob is not added until he accepts.
        String sent = server.run("alice chat Bob");
        assertTrue(sent.contains("[bob] [RegionGUI] alice invited you to spawn as member. Type /rg accept spawn or /rg deny spawn."));
        assertTrue(sent.contains("[alice] [RegionGUI] Invite to spawn sent to bob."));
        // Accepting adds bob as a member with the role member, and it uses up the invite, so
        // accepting again fails.
        String accepted = server.run("bob /rg accept SPAWN");
        assertTrue(accepted.contains("[bob] [RegionGUI] You joined spawn.") && accepted.contains("[alice] [RegionGUI] bob accepted your invite to spawn."));
        assertTrue(region("spawn").getMembers().contains(uuid("bob")));
        assertEquals("member", server.role("spawn", "bob"));
        assertTrue(server.run("bob /rg accept spawn").contains("You have no pending invite for spawn."));
        // carol is invited twice in a row. A single deny then leaves no invite to accept, so
        // repeating an invite does not stack a second one.
        manage("alice click 12", "alice click 49", "alice chat carol", "alice click 12", "alice click 49", "alice chat carol");
        assertTrue(server.run("carol /rg deny Spawn").contains("You declined the invite to spawn."));
        assertTrue(server.run("carol /rg accept spawn").contains("You have no pending invite for spawn."));
        assertFalse(region("spawn").getMembers().contains(uuid("carol")));
    }

    @Test
    void invitesAnswerMembersLimitsAndExpiry() throws Exception {
        server.run("console /rg setmember spawn bob member");
        // bob is already a member, so inviting him is refused, and "nobody" never joined.
        assertTrue(manage("alice click 12", "alice click 49", "alice chat bob").contains("That player is already in this region."));
        assertTrue(manage("alice click 12", "alice click 49", "alice chat nobody").contains("Player nobody was not found."));
        // With a limit of 2, alice and bob already fill spawn, so carol cannot be invited. Each
        // edit needs a reload to take effect.
        server.edit("config.yml", "max-members-per-region: 50", "max-members-per-region: 2");
        server.run("console /rg reload");
        assertTrue(manage("alice click 12", "alice click 49", "alice chat carol").contains("This region has reached its member limit."));
        server.edit("config.yml", "max-members-per-region: 2", "max-members-per-region: 3");
        // A limit of 3 lets the invite go out, but an expiry of -1 hours makes it expire at once,
        // so carol's accept finds nothing.
        server.edit("config.yml", "invite-expiration-hours: 24", "invite-expiration-hours: -1");
        server.run("console /rg reload");
        assertTrue(manage("alice click 12", "alice click 49", "alice chat carol").contains("Invite to spawn sent to carol."));
        assertTrue(server.run("carol /rg accept spawn").contains("You have no pending invite for spawn."));
    }

    @Test
    void transferByScreenSwapsOwnerAndMember() {
        // Slot 14 asks for the new owner's name. The answer opens a confirmation screen, in which
        // 15 goes back without changes and 11 confirms.
        String prompt = manage("alice click 14");
        assertTrue(prompt.contains("Enter username of new Owner"));
        assertTrue(server.run("alice chat bob").contains("opens \"Transfer spawn?\""));
        assertTrue(server.run("alice click 15").contains("opens \"Region: spawn\""));
        assertEquals(0, region("spawn").getMembers().size());
        server.run("alice click 14", "alice chat bob");
        // After confirming, bob is the owner and alice becomes a member, with both roles stored to
        // match.
        assertTrue(server.run("alice click 11").contains("Ownership of spawn was transferred to bob."));
        assertTrue(region("spawn").getOwners().contains(uuid("bob")) && region("spawn").getMembers().contains(uuid("alice")));
        assertFalse(region("spawn").getOwners().contains(uuid("alice")));
        assertEquals("owner", server.role("spawn", "bob"));
        assertEquals("member", server.role("spawn", "alice"));
        // alice, now only a member, is refused when she tries to transfer again.
        assertTrue(manage("alice click 14").contains("You do not have permission to do that."));
        // carol holds the transfer and manage.others permissions, so she can open and transfer
        // spawn although she is not in it. Ownership returns to alice, bob becomes a member, and
        // carol is not added.
        server.run("perm carol regiongui.transfer", "perm carol regiongui.manage.others", "carol /rg", "carol click 0",
                "carol click 14", "carol chat alice", "carol click 11");
        assertTrue(region("spawn").getOwners().contains(uuid("alice")) && region("spawn").getMembers().contains(uuid("bob")));
        assertFalse(region("spawn").getOwners().contains(uuid("bob")) || region("spawn").getMembers().contains(uuid("carol")));
    }

    @Test
    void deleteByScreenAsksFirst() {
        server.run("console /rg setmember spawn bob member");
        // Slot 16 asks for confirmation. Slot 15 backs out to the management screen, while 11
        // deletes the region, closes the inventory and clears bob's stored role.
        assertTrue(manage("alice click 16").contains("opens \"Delete region spawn?\""));
        assertTrue(server.run("alice click 15").contains("opens \"Region: spawn\""));
        String deleted = server.run("alice click 16", "alice click 11");
        assertTrue(deleted.contains("Region spawn was deleted.") && deleted.contains("[alice] closes the inventory"));
        assertNull(region("spawn"));
        assertNull(server.role("spawn", "bob"));
    }

    @Test
    void clicksPlayConfiguredSounds() throws Exception {
        // Opening the screens plays the configured ui_click sound. An unknown sound name logs a
        // warning that names the key, and no sound is heard.
        assertTrue(manage().contains("[alice] hears UI_BUTTON_CLICK"));
        server.edit("config.yml", "sound: UI_BUTTON_CLICK", "sound: NO_SUCH_SOUND");
        server.run("console /rg reload");
        String out = manage();
        assertTrue(out.contains("[WARNING] [RegionGUI] Invalid sound name: NO_SUCH_SOUND for ui_click"));
        assertFalse(out.contains("hears"));
    }

    /**
     * Looks a flag up by name in WorldGuard's registry, so a region's stored value can be read
     * with getFlag.
     */
    private static com.sk89q.worldguard.protection.flags.Flag<?> flag(String name) {
        return WorldGuard.getInstance().getFlagRegistry().get(name);
    }
}
