/*
 * Checks each /regiongui subcommand end to end: every test types console lines into a TestServer,
 * reads back what those lines printed, then inspects WorldGuard regions and the roles stored by
 * RolePersistenceManager. Before each test alice, bob, carol and an operator named admin join, and
 * alice owns the region spawn. Assertions match printed text, so both the message wording in
 * config.yml and the test server's output format matter. Region ids are typed in mixed case on
 * purpose: lookups, deletion and role storage ignore case, while messages echo the id as it was
 * typed.
 */
package org.TelsaTro;

import static org.TelsaTro.TestServer.region;
import static org.TelsaTro.TestServer.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /regiongui subcommands, typed by players and the console. */
class CommandJobsTest {

    /**
     * A new temporary folder for each test, so data files and roles.yml written by one test never
     * reach another.
     */
    @TempDir
    Path dir;
    TestServer server;

    /**
     * Runs before every test. The region spawn spans the corners 0,64,0 and 9,73,9, both
     * inclusive, so it is 10 by 10 by 10 blocks, which gives the 1000-block volume asserted later.
     * admin is opped, and the admin-only commands below rely on that.
     */
    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir, "join alice", "join bob", "join carol", "op admin", "join admin",
                "define world spawn 0 64 0 9 73 9 alice");
    }

    /**
     * all() is used rather than run() because the enable message was printed during construction,
     * before any run call set a starting mark.
     */
    @Test
    void enableWritesDefaultFilesAndRegistersTheCommand() {
        assertTrue(server.all().contains("[RegionGUI] RegionGUI has been successfully enabled!"));
        assertTrue(Files.exists(server.data("config.yml")) && Files.exists(server.data("main_gui.yml"))
                && Files.exists(server.data("manage_flags.yml")));
        assertTrue(server.run("alice /rg list").contains("Your regions: spawn"));
    }

    /**
     * The console is refused because the screen needs a player. bob is refused only after
     * regiongui.use is set to false, and the check for "opens" proves no screen opened behind the
     * message.
     */
    @Test
    void browserIsForPlayersWithUsePermission() {
        assertTrue(server.run("alice /regiongui").contains("[alice] opens \"My Regions (Page 1)\" (27 slots)"));
        assertTrue(server.run("console /regiongui").contains("[console] Only players can open the GUI!"));
        String refused = server.run("perm bob regiongui.use false", "bob /regiongui");
        assertTrue(refused.contains("[bob] [RegionGUI] You do not have permission to do that."));
        assertFalse(refused.contains("opens"));
    }

    @Test
    void listShowsOwnAndMemberRegionsOrEveryRegionForAdmins() {
        // farm is owned by bob and alice is added to it as a member, so alice's list covers both
        // owned and member regions, in that order. admin owns neither region but still sees both,
        // as an operator.
        server.run("define world farm 0 0 0 1 1 1 bob", "console /rg setmember farm alice member");
        assertTrue(server.run("alice /rg list").contains("Your regions: spawn, farm"));
        assertTrue(server.run("carol /rg list").contains("You do not own or belong to any regions."));
        assertTrue(server.run("admin /rg list").contains("Your regions: spawn, farm"));
    }

    @Test
    void infoShowsTheRegionOrItsErrors() {
        server.run("console /rg setmember spawn bob member", "console /rg setflag spawn pvp deny");
        // "Spawn" in capitals still finds spawn, and the heading shows the stored lower-case id.
        // Flags count is 1 because only pvp was set just before.
        String info = server.run("alice /rg info Spawn");
        for (String line : new String[] {"Region Info: spawn", "Volume: 1000 blocks", "Owners: alice", "Members: bob", "Flags count: 1"}) {
            assertTrue(info.contains("[alice] " + line), line);
        }
        assertTrue(server.run("alice /rg info").contains("Usage: /rg info <region>"));
        assertTrue(server.run("alice /rg info nowhere").contains("Region nowhere was not found."));
    }

    @Test
    void giveMakesTheOnlineTargetOwner() {
        // alice can give only after regiongui.transfer is granted. The message echoes "Spawn" as
        // typed, while the role is stored under the lower-case id.
        String out = server.run("perm alice regiongui.transfer", "alice /rg give bob Spawn");
        assertTrue(out.contains("Ownership of Spawn was transferred to bob."));
        assertTrue(region("spawn").getOwners().contains(uuid("bob")));
        assertFalse(region("spawn").getOwners().contains(uuid("alice")));
        assertEquals("owner", server.role("spawn", "bob"));
        // admin, who is not an owner, hands spawn to carol. bob loses ownership, and his stored
        // role is removed instead of being left as owner.
        server.run("admin /rg give carol spawn");
        assertFalse(region("spawn").getOwners().contains(uuid("bob")));
        assertNull(server.role("spawn", "bob"));
    }

    @Test
    void giveAndDeleteNeedPermissionAndOwnership() {
        // Each refusal pairs a missing permission with missing ownership: alice owns spawn but
        // lacks the permission, and bob holds the permission but owns nothing. dave never joined,
        // so give finds no such player. The last lines confirm spawn still belongs to alice by
        // letting her delete it once the permission is added.
        assertTrue(server.run("alice /rg give bob spawn").contains("You do not have permission"));
        assertTrue(server.run("perm bob regiongui.transfer", "bob /rg give carol spawn").contains("You do not have permission"));
        assertTrue(server.run("alice /rg delete spawn").contains("You do not have permission"));
        assertTrue(server.run("perm bob regiongui.delete", "bob /rg delete spawn").contains("You do not have permission"));
        assertTrue(server.run("admin /rg give dave spawn").contains("Player dave was not found."));
        assertTrue(region("spawn").getOwners().contains(uuid("alice")));
        assertTrue(server.run("perm alice regiongui.delete", "alice /rg delete spawn").contains("Region spawn was deleted."));
    }

    @Test
    void deleteRemovesTheRegionAndItsRoles() {
        // bob's manager role is set first, so the test can show that deleting a region also clears
        // its roles. "SPAWN" deletes spawn, and a second delete finds nothing.
        server.run("console /rg setmember spawn bob manager");
        assertTrue(server.run("admin /rg delete SPAWN").contains("Region SPAWN was deleted."));
        assertNull(region("spawn"));
        assertNull(server.role("spawn", "bob"));
        assertTrue(server.run("admin /rg delete spawn").contains("Region spawn was not found."));
    }

    @Test
    void setflagParsesTheValueByFlagType() {
        // Only the first word after the flag name becomes the value, so "Hello there" stores
        // "Hello". The integer, double, boolean and state flags set next each hold a value of
        // their own type, compared below with 4, 2.5, false and DENY.
        assertTrue(server.run("console /rg setflag spawn greeting Hello there").contains("Flag greeting set to Hello."));
        server.run("console /rg setflag spawn heal-amount 4", "console /rg setflag spawn heal-max-health 2.5",
                "console /rg setflag spawn notify-enter yes", "console /rg setflag spawn pvp deny");
        assertEquals("Hello", region("spawn").getFlag(flag("greeting")));
        assertEquals(4, region("spawn").getFlag(flag("heal-amount")));
        assertEquals(2.5, region("spawn").getFlag(flag("heal-max-health")));
        assertEquals(false, region("spawn").getFlag(flag("notify-enter")));
        assertEquals(StateFlag.State.DENY, region("spawn").getFlag(flag("pvp")));
        // 1.5 is not an integer, so parsing fails with the NumberFormatException text in the
        // message, and the earlier value 4 stays.
        assertTrue(server.run("console /rg setflag spawn heal-amount 1.5").contains("Error setting flag: For input string: \"1.5\""));
        assertEquals(4, region("spawn").getFlag(flag("heal-amount")));
        // "none" and "NULL" both unset a flag, so the keyword is matched regardless of case.
        server.run("console /rg setflag spawn greeting none", "console /rg setflag spawn pvp NULL");
        assertNull(region("spawn").getFlag(flag("greeting")));
        assertNull(region("spawn").getFlag(flag("pvp")));
        // The remaining refusals cover an unknown flag name, an owner without setflag permission
        // and a missing value.
        assertTrue(server.run("console /rg setflag spawn no-such-flag 1").contains("Invalid flag name."));
        assertTrue(server.run("alice /rg setflag spawn pvp allow").contains("You do not have permission"));
        assertTrue(server.run("console /rg setflag spawn pvp").contains("Usage: /rg setflag <region> <flag> <value>"));
    }

    @Test
    void setmemberStoresTheRoleAndOwnerMakesAnOwner() {
        // dave never joined, yet he is added by name. "Manager" is stored as "manager", and the
        // message shows the role in lower case and the region as typed.
        assertTrue(server.run("console /rg setmember Spawn dave Manager").contains("Added dave as manager to Spawn."));
        assertTrue(region("spawn").getMembers().contains(uuid("dave")));
        assertEquals("manager", server.role("spawn", "dave"));
        // The owner role puts bob in the owners set and not the members set, with "owner" stored
        // as his role.
        server.run("console /rg setmember spawn bob owner");
        assertTrue(region("spawn").getOwners().contains(uuid("bob")));
        assertFalse(region("spawn").getMembers().contains(uuid("bob")));
        assertEquals("owner", server.role("spawn", "bob"));
    }

    @Test
    void removememberDropsOwnershipMembershipAndRole() {
        // carol is made an owner, so removemember is shown to drop owners as well as members.
        // "SPAWN" shows the region is found regardless of case, and both stored roles go.
        server.run("console /rg setmember spawn bob member", "console /rg setmember spawn carol owner");
        assertTrue(server.run("console /rg removemember spawn bob").contains("Removed bob from spawn."));
        server.run("console /rg removemember SPAWN carol");
        assertFalse(region("spawn").getMembers().contains(uuid("bob")));
        assertFalse(region("spawn").getOwners().contains(uuid("carol")));
        assertNull(server.role("spawn", "bob"));
        assertNull(server.role("spawn", "carol"));
    }

    @Test
    void reloadReadsConfigAndRolesFromDisk() throws Exception {
        server.run("console /rg setmember spawn bob member");
        // Both files are changed on disk behind the running plug-in. alice's refusal still carries
        // the old [RegionGUI] prefix, which proves nothing is re-read until reload runs, so her
        // attempt must come before admin's reload, whose reply already uses the edited prefix. The
        // role edited in roles.yml is then read back as manager.
        server.edit("config.yml", "&8[&bRegionGUI&8]", "&7[Edited]");
        server.edit("roles.yml", ": member", ": manager");
        assertTrue(server.run("alice /rg reload").contains("[RegionGUI] You do not have permission"));
        assertTrue(server.run("admin /rg reload").contains("[admin] [Edited] Configuration reloaded."));
        assertEquals("manager", server.role("spawn", "bob"));
    }

    @Test
    void rolesSurviveARestart() throws Exception {
        // carol is added and then removed, so the saved file has to show her entry gone, not just
        // bob's entry present.
        server.run("console /rg setmember spawn bob helper", "console /rg setmember spawn carol member",
                "console /rg removemember spawn carol");
        // After onDisable, a second TestServer is started on the same folder with no lines, so its
        // roles come from roles.yml on disk. "Spawn" finds the entry stored under spawn, and the
        // file holds the uuid: role layout.
        server.plugin().onDisable();
        TestServer restarted = new TestServer(dir);
        assertEquals("helper", restarted.role("Spawn", "bob"));
        assertNull(restarted.role("spawn", "carol"));
        assertTrue(Files.readString(restarted.data("roles.yml")).contains(uuid("bob") + ": helper"));
    }

    @Test
    void tabCompletesSubcommandsAndUnknownOnesGetUsage() {
        // A trailing space asks for the first argument, so all ten subcommands are offered, and
        // "s" narrows them to the two that start with s. An unknown subcommand gets the usage
        // line.
        assertTrue(server.run("alice tab /regiongui ").contains(
                "[alice] tab: list, info, reload, give, delete, setflag, setmember, removemember, accept, deny"));
        assertTrue(server.run("alice tab /rg s").contains("[alice] tab: setflag, setmember"));
        assertTrue(server.run("alice /rg fly").contains("Usage: /rg [list|info|give|delete|setflag|setmember|removemember|accept|deny|reload]"));
    }

    /**
     * Looks a flag up by name in WorldGuard's registry, so a region's stored value can be read
     * with getFlag.
     */
    private static com.sk89q.worldguard.protection.flags.Flag<?> flag(String name) {
        return com.sk89q.worldguard.WorldGuard.getInstance().getFlagRegistry().get(name);
    }
}
