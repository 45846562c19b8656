/*
 * Shows a device map's profiles as a tree whose leaves open editors through the controller: table
 * leaves call prepareDeviceMapTables with a profile and gear, and settings leaves call
 * prepareControlMapSettings with a profile and edit mode. Every node below the top carries a
 * NodeInfo built by createProfile from the model's DeviceMapUserData, so each profile's layout
 * follows its control strategy and table axis. The selection listener records the last shown table
 * in lastTable, which refreshProfile uses to rebuild one profile in place while keeping expansion
 * and selection where it can. A right-click inside a profile opens a menu to copy that profile to
 * another or reset it.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DeviceMapTree extends JTree
{
	private ControllerInterface controller;
	private ModelInterface model;
	private DefaultTreeModel mapTreeModel;
	private DefaultMutableTreeNode mapTreeTopNode;
	/**
	 * Set only when a table leaf is selected, and left unchanged by rebuildTree and
	 * refreshProfile; callers read it through getLastEditType.
	 */
	private Defs.DEVICE_MAP_TABLE_EDIT_MODE lastEditType;
	/**
	 * NodeInfo of the table most recently handed to the controller, or null; refreshProfile finds
	 * it by identity in the old subtree, so it must be the exact object held by a node.
	 */
	private NodeInfo lastTable;

	private JPopupMenu popup;
	/**
	 * One item per profile, indexed by target profile number.
	 */
	private JMenuItem[] items;
	private JMenuItem resetItem;
	/**
	 * Profile index from the most recent right-click; the menu actions read it when clicked, not
	 * when they were created.
	 */
	private int copySource;

	private static final String TOP_NODE_NAME = "Boost Configuration File";
	private final static String DC_NAME = "Start Duty Cycle";
	private final static String BOOST_NAME = "Target Boost";

	public DeviceMapTree(ModelInterface model, ControllerInterface controller)
	{
		this.controller = controller;
		this.model = model;
		mapTreeTopNode = new DefaultMutableTreeNode(TOP_NODE_NAME);
		mapTreeModel = new DefaultTreeModel(mapTreeTopNode);
		setCellRenderer(new DeviceMapTreeCellRenderer());
		setOpaque(false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setToggleClickCount(1);
		// The tree starts hidden; showing it is left to the caller.
		setVisible(false);
		addTreeSelectionListener(new TreeListener());
		addMouseListener(new PopupListener());
		items = new JMenuItem[Defs.PROFILE_COUNT];
		// The menu is built once, and PopupListener rewrites its texts and hides one item before
		// each show.
		popup = new JPopupMenu("Profile Copy");
		for (int i = 0; i < Defs.PROFILE_COUNT; i++) {
			final int targetProfile = i;
			items[i] = new JMenuItem(" ");
			// Each item captures its own loop index as the target, while copySource is read at
			// click time, so one set of items serves every source profile.
			items[i].addActionListener(e -> controller.copyProfile(copySource, targetProfile));
			popup.add(items[i]);
		}
		popup.add(new JSeparator());
		resetItem = new JMenuItem(" ");
		resetItem.addActionListener(e -> controller.resetProfile(copySource));
		popup.add(resetItem);
		
		createProfiles();
		setModel(mapTreeModel);
	}
	
	/**
	 * Rebuilds every profile from the current user data under a new model; nothing here restores
	 * folder expansion, unlike refreshProfile.
	 */
	public void rebuildTree() {
		mapTreeTopNode = new DefaultMutableTreeNode(TOP_NODE_NAME);
		mapTreeModel = new DefaultTreeModel(mapTreeTopNode);
		createProfiles();
		setModel(mapTreeModel);
		lastTable = null;  // invalidate prior selection — nodes are new
	}

	/**
	 * Rebuilds the subtree of profile profileIndex, which must be a valid child index of the top
	 * node. Returns false only when a table of this profile was being shown and no table exists at
	 * its path after the rebuild, in which case lastTable is cleared; otherwise true. For example,
	 * a profile switched from per-gear to time axis while showing Target Boost Gear 3 finds no
	 * such node and returns false.
	 */
	public boolean refreshProfile(int profileIndex) { 
		DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) mapTreeTopNode.getChildAt(profileIndex);
		// Read before the old node is removed from the model.
		boolean wasExpanded = isExpanded(new TreePath(oldNode.getPath()));
		List<String> expandedKeys = new ArrayList<>();
		Set<String> oldKeys = new HashSet<>();
		// Keys are folder paths relative to the profile, such as "/Open-Loop/Start Duty Cycle".
		scan(oldNode, "", expandedKeys, oldKeys);

		// Remember the selected table (if it lives in this profile) before its subtree is replaced.
		boolean hadSelection = lastTable != null && lastTable.profile == profileIndex;
		DefaultMutableTreeNode lastNode = hadSelection ? findInfo(oldNode, lastTable) : null;
		// The rebuilt subtree holds new NodeInfo objects, so the selection is tracked by its path.
		String lastKey = lastNode == null ? null : key(oldNode, lastNode);
		// Tells a selected table apart from one still shown after the selection moved on, as
		// happens after a settings leaf clears the selection.
		boolean lastWasSelected = lastNode != null && getLastSelectedPathComponent() == lastNode;

		// Swap this profile's subtree for a freshly built one, in place, preserving tree order.
		DefaultMutableTreeNode newNode = createProfile(profileIndex);
		mapTreeModel.removeNodeFromParent(oldNode);
		mapTreeModel.insertNodeInto(newNode, mapTreeTopNode, profileIndex);

		// Expansion and selection are restored by path only if every old folder path still exists.
		Set<String> newKeys = new HashSet<>();
		scan(newNode, "", new ArrayList<>(), newKeys);
		// Switching a per-gear profile to Basic turns "/Open-Loop/Start Duty Cycle" into a leaf,
		// so that key is missing and the rebuilt profile is left collapsed.
		boolean paths = wasExpanded && newKeys.containsAll(oldKeys);
		if (paths) {
			expandPath(new TreePath(newNode.getPath()));
			for (String key : expandedKeys) {
				DefaultMutableTreeNode node = find(newNode, key);
				if (node != null && !node.isLeaf()) expandPath(new TreePath(node.getPath()));
			}
		}
		if (!hadSelection) {
			return true;
		}
		// A key that now names a folder, such as a Basic leaf's path after a switch to per-gear
		// tables, yields a FOLDER info and falls through to the false return.
		DefaultMutableTreeNode node = lastKey == null ? null : find(newNode, lastKey);
		NodeInfo info = infoOf(node);
		if (info != null && (info.kind == NodeInfo.Kind.BOOST_TABLE || info.kind == NodeInfo.Kind.DC_TABLE)) {
			// A table that now follows gear one cannot be selected, so the first child of its
			// folder, Gear 1, is used instead.
			if (followsGearOne(info)) {
				node = (DefaultMutableTreeNode) node.getParent().getChildAt(0);  // the first table it follows
				info = infoOf(node);
			}
			// The table is only shown, not selected, when it was not selected before or when the
			// folders were not re-expanded.
			if (!lastWasSelected || !paths) {
				lastTable = info;  // show the table without selecting it
				controller.prepareDeviceMapTables(info.profile, info.gear);
			} else {
				setSelectionPath(new TreePath(node.getPath()));  // selecting fires the listener again
			}
			return true;
		}
		lastTable = null;  // the table no longer exists
		return false;
	}

	/** Walks the subtree collecting the '/'-joined paths of the folders below {@code node},
	 *  plus which of those were expanded. Used to compare old vs rebuilt trees. */
	private void scan(DefaultMutableTreeNode node, String key, List<String> expandedKeys, Set<String> keys) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (child.isLeaf()) continue;
			String childKey = key + "/" + child.getUserObject();
			keys.add(childKey);
			// For the rebuilt subtree nothing is expanded yet, which is why refreshProfile passes
			// a throwaway list there.
			if (isExpanded(new TreePath(child.getPath()))) expandedKeys.add(childKey);
			scan(child, childKey, expandedKeys, keys);
		}
	}

	/** '/'-joined path of {@code node} below the profile {@code ancestor}. */
	private static String key(DefaultMutableTreeNode ancestor, DefaultMutableTreeNode node) {
		StringBuilder sb = new StringBuilder();
		Object[] path = node.getUserObjectPath();
		// Starts one level below the ancestor so its own label is left out: with a profile at
		// level 1, the path [top, Profile 2, Closed-Loop, Target Boost, Gear 3] gives
		// "/Closed-Loop/Target Boost/Gear 3"; labels come from NodeInfo.toString.
		for (int i = ancestor.getLevel() + 1; i < path.length; i++) sb.append('/').append(path[i]);
		return sb.toString();
	}

	private static DefaultMutableTreeNode find(DefaultMutableTreeNode ancestor, String key) {
		Enumeration<?> enumeration = ancestor.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			// The ancestor is skipped because its own key is empty; the first depth-first match
			// wins, which is unambiguous because createProfile never gives two siblings the same
			// label.
			if (node != ancestor && key(ancestor, node).equals(key)) return node;
		}
		return null;
	}

	private static DefaultMutableTreeNode findInfo(DefaultMutableTreeNode ancestor, NodeInfo info) {
		Enumeration<?> enumeration = ancestor.depthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			// Compares by identity, since NodeInfo does not override equals, so a NodeInfo from a
			// rebuilt subtree never matches.
			if (node.getUserObject() == info) return node;
		}
		return null;
	}

	public void collapseTree() {
		collapseTree(new TreePath(mapTreeTopNode));
	}

	private void collapseTree(TreePath treePath) {
		TreeNode treeNode = (TreeNode) treePath.getLastPathComponent();
		Enumeration<?> enumeration = treeNode.children();
		while (enumeration.hasMoreElements()) {
			TreePath path = treePath.pathByAddingChild(enumeration.nextElement());
			collapseTree(path);
		}
		// Children are collapsed before their parent so nested folders do not reopen when the
		// parent is expanded again; the top node is collapsed last.
		collapsePath(treePath);
	}
	
	public Defs.DEVICE_MAP_TABLE_EDIT_MODE getLastEditType() {
		return lastEditType;
	}

	// --------------------------------------------------------------------------------------------
	// Tree construction
	// --------------------------------------------------------------------------------------------

	/** User object of a tree node; {@code label} is the displayed text. */
	private static final class NodeInfo {
		final String label;
		final Kind kind;
		/**
		 * -1 for plain folders, which belong to no profile.
		 */
		final int profile;
		/**
		 * 0 to 9 for Gear 1 to Gear 10, also 0 for a Basic or Primary table, 10 for Scramble, and
		 * -1 for folders and settings.
		 */
		final int gear;
		/**
		 * Set only for settings leaves; null elsewhere.
		 */
		final Defs.DEVICE_MAP_SETTING_EDIT_MODE mode;

		enum Kind { FOLDER, BOOST_TABLE, DC_TABLE, SETTINGS }

		NodeInfo(String label, Kind kind, int profile, int gear, Defs.DEVICE_MAP_SETTING_EDIT_MODE mode) {
			this.label = label;
			this.kind = kind;
			this.profile = profile;
			this.gear = gear;
			this.mode = mode;
		}

		@Override public String toString() { return label; }

		/** Fail-safe leaf ("Overboost", "GPI General", "Water/Methanol"), rendered with the limit icon. */
		boolean isFailSafe() {
			return mode == Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_OVERBOOST
				|| mode == Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WIDEBAND
				|| mode == Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WMI;
		}
	}

	/**
	 * Gives null for a null value and for the top node, whose user object is a plain String.
	 */
	private static NodeInfo infoOf(Object node) {
		Object userObject = node instanceof DefaultMutableTreeNode
			? ((DefaultMutableTreeNode) node).getUserObject() : null;
		return userObject instanceof NodeInfo ? (NodeInfo) userObject : null;
	}

	/** Adds all profile subtrees to the top node. */
	private void createProfiles() {
		for (int profile = 0; profile < Defs.PROFILE_COUNT; profile++) {
			mapTreeTopNode.add(createProfile(profile));
		}
	}

	/** Builds one profile subtree: folders of field nodes (tables and settings leaves). */
	private DefaultMutableTreeNode createProfile(int profile) {
		// Missing user data makes the profile Basic with the full Open-Loop folder.
		DeviceMapUserData userData = model.getDeviceMapUserData();
		int controlStrategy = userData == null ? 0
			: userData.controlStrategyArray[profile];
		// A non-zero strategy with table y parameter 3 selects the time layout, which drops Spool
		// Boost Control and Gear Change Overboost and gives the tables one Primary entry instead
		// of ten gears.
		boolean time = controlStrategy != 0
			&& userData.tableYParamArray[profile] == 3;

		DefaultMutableTreeNode profileNode = new DefaultMutableTreeNode(new NodeInfo(
			profileTitle(profile, userData), NodeInfo.Kind.FOLDER, profile, -1, null));

		DefaultMutableTreeNode configuration = folder("Configuration");
		configuration.add(settings("Profile Configuration", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_TABLE_CONFIG));

		DefaultMutableTreeNode failSafes = folder("Fail-Safes");
		failSafes.add(settings("Overboost", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_OVERBOOST));
		failSafes.add(settings("GPI General", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WIDEBAND));
		failSafes.add(settings("Water/Methanol", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WMI));

		DefaultMutableTreeNode launch = folder("Launch");
		launch.add(settings("Launch Boost Control", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_LAUNCH));

		DefaultMutableTreeNode openLoop = folder("Open-Loop");
		openLoop.add(tables(DC_NAME, NodeInfo.Kind.DC_TABLE, profile, controlStrategy, time));
		if (!time) {
			openLoop.add(settings("Spool Boost Control", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_SPOOL));
			openLoop.add(settings("Gear Change Overboost", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_GEAR_CHANGE));
		}

		DefaultMutableTreeNode closedLoop = folder("Closed-Loop");
		closedLoop.add(tables(BOOST_NAME, NodeInfo.Kind.BOOST_TABLE, profile, controlStrategy, time));
		closedLoop.add(settings("PID Configuration", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_FEEDBACK));

		profileNode.add(configuration);
		profileNode.add(failSafes);
		profileNode.add(launch);
		profileNode.add(openLoop);
		profileNode.add(closedLoop);
		return profileNode;
	}

	/** Leaf for the Basic strategy, else a folder of one node per gear (or a single primary one
	 *  for the time axis) plus the scramble table. */
	private static DefaultMutableTreeNode tables(String displayName, NodeInfo.Kind kind,
		int profile, int controlStrategy, boolean time) {

		// Basic strategy gives a single leaf at gear 0, which followsGearOne never treats as
		// following.
		if (controlStrategy == 0)
			return new DefaultMutableTreeNode(new NodeInfo(displayName, kind, profile, 0, null));

		DefaultMutableTreeNode node = folder(displayName);
		if (time) node.add(new DefaultMutableTreeNode(new NodeInfo("Primary", kind, profile, 0, null)));
		else for (int gear = 0; gear < 10; gear++) {
			node.add(new DefaultMutableTreeNode(new NodeInfo(
				"Gear " + (gear + 1), kind, profile, gear, null)));
		}
		// Scramble takes gear index 10, past the ten gear entries, so followsGearOne excludes it.
		node.add(new DefaultMutableTreeNode(new NodeInfo(
			"Scramble", kind, profile, 10, null)));
		return node;
	}

	private static String profileTitle(int profile, DeviceMapUserData userData) {
		String title = "Profile " + (profile + 1);
		if (userData == null) return title + " - Basic Strategy";
		int controlStrategy = userData.controlStrategyArray[profile];
		int xParam = userData.tableXParamArray[profile];
		int yParam = userData.tableYParamArray[profile];
		// Time is tested before the switch, so any non-zero strategy with y parameter 3 reads "2D
		// Time", followed by "x 16" for strategy 1 and "x 64" for any other.
		if (controlStrategy != 0
			&& yParam == 3)
			return title + " - 2D Time "
				+ (controlStrategy == 1 ? "x 16" : "x 64") + " Strategy";
		return switch (controlStrategy) {
			case 0 -> title + " - Basic Strategy";
			case 1, 2 -> {
				// For example, strategy 1 with y parameter 1 gives "Profile 1 - 2D MPH x 16
				// Strategy"; an unknown parameter leaves the axis name empty.
				String axisName = yParam == 0 ? "RPM "
					: yParam == 1 ? "MPH "
					: yParam == 2 ? "GPI " : "";
				yield title + " - 2D " + axisName
					+ (controlStrategy == 1 ? "x 16" : "x 64") + " Strategy";
			}
			case 3 -> {
				String axisName = xParam == 0 ? "RPM + GPI "
					: xParam == 1 ? "MPH + GPI "
					: "";
				yield title + " - 3D " + axisName + "Strategy";
			}
			// Unknown strategies show only the bare "Profile N" title.
			default -> title;
		};
	}

	private static DefaultMutableTreeNode folder(String label) {
		return new DefaultMutableTreeNode(new NodeInfo(label, NodeInfo.Kind.FOLDER, -1, -1, null));
	}

	private static DefaultMutableTreeNode settings(String label, int profile,
		Defs.DEVICE_MAP_SETTING_EDIT_MODE mode) {
		return new DefaultMutableTreeNode(new NodeInfo(label, NodeInfo.Kind.SETTINGS, profile, -1, mode));
	}

	/** Measures the width of a tree holding the widest labels. */
	public int fullWidth() {
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(TOP_NODE_NAME);
		String[] names = { "2D Time x 64", "2D RPM x 64", "2D MPH x 64", "2D GPI x 64",
			"3D RPM + GPI", "3D MPH + GPI" };
		// Six profile nodes carry the longest strategy titles, each with the longest fail-safe and
		// open-loop labels and a per-gear duty-cycle folder holding Gear 10 and Scramble.
		for (String name : names) {
			int profile = 5;  // the last profile
			DefaultMutableTreeNode profileNode = new DefaultMutableTreeNode(new NodeInfo(
				"Profile " + (profile + 1) + " - " + name + " Strategy", NodeInfo.Kind.FOLDER, profile, -1, null));
			DefaultMutableTreeNode failSafes = folder("Fail-Safes");
			failSafes.add(settings("Water/Methanol", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WMI));
			DefaultMutableTreeNode openLoop = folder("Open-Loop");
			openLoop.add(tables(DC_NAME, NodeInfo.Kind.DC_TABLE, profile,
				1, false));
			openLoop.add(settings("Gear Change Overboost", profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_GEAR_CHANGE));
			profileNode.add(failSafes);
			profileNode.add(openLoop);
			top.add(profileNode);
		}
		JTree temp = new JTree(new DefaultTreeModel(top));
		temp.setCellRenderer(new DeviceMapTreeCellRenderer());
		// Font, root visibility and root handles are copied so indentation and text metrics match
		// this tree.
		temp.setFont(getFont());
		temp.setRootVisible(isRootVisible());
		temp.setShowsRootHandles(getShowsRootHandles());
		// getRowCount grows as rows expand, so the loop reaches and opens every nested folder.
		for (int i = 0; i < temp.getRowCount(); i++) {
			temp.expandRow(i);
		}
		return temp.getPreferredSize().width;
	}
    
    private class DeviceMapTreeCellRenderer extends DefaultTreeCellRenderer
    {
		private final ImageIcon tableIcon;
    	private final ImageIcon limitIcon;
		private final ImageIcon windowIcon;

        DeviceMapTreeCellRenderer()
        {
			tableIcon = icon("table.png");
			limitIcon = icon("limit.png");
			windowIcon = icon("list-on-window.png");
            // A fully transparent background suits the non-opaque tree.
            setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
            setClosedIcon(icon("folderClosed.png"));
            setOpenIcon(icon("folderOpen.png"));
        }

        private ImageIcon icon(String name) { return Resources.icon(name); }

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The superclass sets the folder icons, text and enabled state for this cell, so the
			// disable below affects only the current cell.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			NodeInfo info = infoOf(value);
			// Only leaves get these icons; folders keep the open or closed icon.
			if (leaf && info != null) {
				if (info.kind == NodeInfo.Kind.BOOST_TABLE || info.kind == NodeInfo.Kind.DC_TABLE)
	                setIcon(tableIcon);
				else if (info.isFailSafe())
					setIcon(limitIcon);
				else
					setIcon(windowIcon);
            }
            // Gear tables that follow gear one are drawn disabled, matching the listener's refusal
            // to select them.
            if (followsGearOne(info)) {
    			setEnabled(false);
    		}
			return this;
		}        
    }

	private class TreeListener implements TreeSelectionListener
	{
		@Override
		public void valueChanged(TreeSelectionEvent tse)
		{
			// Returns early on a null info, which also covers the events fired when clearSelection
			// empties the selection.
			NodeInfo info = infoOf(getLastSelectedPathComponent());
			if (info == null) {
				return;
			}
			if (followsGearOne(info)) {
				clearSelection();
				return;
			}
			// The controller calls run later on the event thread, after this selection event has
			// been delivered; info is captured so the queued work uses the node selected now.
			SwingUtilities.invokeLater(() -> {
				switch (info.kind) {
					case BOOST_TABLE -> {
						lastEditType = Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE;
						lastTable = info;
						controller.prepareDeviceMapTables(info.profile, info.gear);
					}
					case DC_TABLE -> {
						lastEditType = Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE;
						lastTable = info;
						controller.prepareDeviceMapTables(info.profile, info.gear);
					}
					case SETTINGS -> {
						// lastTable is left as it was, so the previously shown table remains the
						// one refreshProfile tracks.
						controller.prepareControlMapSettings(info.profile, info.mode);
						// Settings leaves don't stay selected.
						clearSelection();
					}
					default -> { }  // folders do nothing
				}
			});
		}
	}

	private class PopupListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent event)
		{
			// Only the third mouse button opens the menu, on press.
			if (event.getButton() != MouseEvent.BUTTON3) return;
			TreePath path = getPathForLocation(event.getX(), event.getY());
			// A one-element path is the top node, which belongs to no profile.
			if (path == null || path.getPathCount() < 2) return;
			NodeInfo info = infoOf(path.getPathComponent(1));  // the profile folder
			if (info == null || info.profile < 0) return;
			copySource = info.profile;
			for (int i = 0; i < Defs.PROFILE_COUNT; i++) {
				items[i].setText("Copy Profile " + (copySource + 1) + " to Profile " + (i + 1) + "...");
				// Example: a right-click inside Profile 3 sets copySource to 2, hides the third
				// item and labels the others "Copy Profile 3 to Profile 1..." and so on.
				items[i].setVisible(i != copySource);
			}
			resetItem.setText("Reset Profile " + (copySource + 1) + "...");
			popup.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * True only for Boost or DC tables with gear 1 to 9, labelled Gear 2 to Gear 10, when the user
	 * data's followsGearOne check for the profile with GEAR_ONE_TABLES holds; Scramble and gear 0
	 * tables give false, as does null user data.
	 */
	private boolean followsGearOne(NodeInfo info) {  // doesn't apply to the base gear of 0
		if (info == null
			|| (info.kind != NodeInfo.Kind.BOOST_TABLE && info.kind != NodeInfo.Kind.DC_TABLE)
			|| info.gear < 1 || info.gear >= 10) return false;
		DeviceMapUserData userData = model.getDeviceMapUserData();
		return userData != null && userData.followsGearOne(info.profile, DeviceMapUserData.GEAR_ONE_TABLES);
	}
}
