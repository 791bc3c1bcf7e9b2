/*
 * Builds a two-group settings menu and checks lookups by group position, row position and group
 * name. It then checks removals, which shift later groups forward.
 */
package com.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/** The lookups and removals of ExpandableListMeta, on a settings menu of two groups. */
public class ExpandableListMetaTest {

	private final SettingItem a1 = new SettingItem("a1", 0, 1);
	private final SettingItem a2 = new SettingItem("a2", 0);
	private final SettingItem b1 = new SettingItem("b1", 0);
	private final SettingGroupMenu menu = new SettingGroupMenu();

	{
		// This instance initializer runs for each test, since JUnit creates a new test object per
		// method, so removals never leak between tests.
		menu.addParentAndChilds("A", a1, a2);
		menu.addParentAndChilds("B", b1);
	}

	@Test
	public void looksUpGroupsAndRowsByPlaceAndName() {
		assertEquals(2, menu.getParentNamesSize());
		assertEquals("B", menu.getParentNameByID(1));
		assertSame(a2, menu.getChildNameByID(0, 1));
		assertEquals(2, menu.getChildNamesSizeByParentID(0));
		assertEquals(Arrays.asList(b1), menu.getParentChilds("B"));
		assertEquals("B", b1.getGroupName());
		assertEquals(1, b1.getGroupPosition());
		assertEquals(1, a2.getChildPosition());
	}

	@Test
	public void removesARowByPlaceAndAGroupByName() {
		menu.removeChildByID(0, 0);
		assertEquals(Arrays.asList(a2), menu.getChildsByID(0));
		menu.removeChildByParent("A");
		assertEquals(Arrays.asList("B"), menu.getParentNames());
		assertNull(menu.getParentChilds("A"));
		// Removing group A moves B to position 0, so b1 is found at 0, 0.
		assertSame(b1, menu.getChildNameByID(0, 0));
	}
}
