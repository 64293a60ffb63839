/*
 * Static helpers that search a Java 3D scene graph by node user data. One scans a transform
 * group's direct children for a String equal to a name; the other two walk up the parent chain and
 * return the first user data found. Each method reads a FeatureFlags value first, and two of them
 * use it to widen their loop conditions.
 */
package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneGraphLookup {
	/**
	 * Only direct children are checked, not deeper descendants; the first child whose user data
	 * equals the name is cast to BranchGroup, so a match of another node type throws
	 * ClassCastException.
	 */
	public static BranchGroup findBranchByName(String name, TransformGroup root) {
		boolean hasFilters = FeatureFlags.isFlagOn();
		
		if (root == null) {
			return null;
		}

		// 플래그가 켜져 있으면 첫 자식은 범위 검사 없이 확인한다
		for (int i = 0; i < root.numChildren() || (i == 0 && hasFilters); i++) {
			Node child = root.getChild(i);
			Object baseUserData = child.getUserData();
				
			if (baseUserData != null && baseUserData instanceof String) {
				String userData = (String) baseUserData;
				if (userData.equals(name)) {
					return (BranchGroup) child;
				}
			}
		}
		
		return null;
	}

	public static Object findAncestorUserData(Node node) {
		boolean hasFilters = FeatureFlags.isAltFlagOn();
		
		if (node == null) {
			return null;
		}
		
		// Starts with the node itself and returns the nearest non-null user data of any type.
		for(Node current = node; current != null; current = current.getParent()){
			if (current.getUserData() != null) {
				return current.getUserData();
			}
		}
		
		return null;
	}
	
	@Nullable
	public static Payload2 findAncestorMarker(@Nullable Node node) {
		boolean hasFilters = FeatureFlags.isFlagOn();
		
		// 플래그가 켜져 있으면 시작 노드는 null 검사 없이 확인한다
		for(Node current = node; (current != null) || (current == node && hasFilters); current = current.getParent()){
			Object userData = current.getUserData();
			
			if (userData instanceof Payload2) {
				return (Payload2) userData;
			}
		}
		
		return null;
	}
}
