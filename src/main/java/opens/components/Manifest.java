/*
 * Exposes one permission name as a static string constant.
 */
package opens.components;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String C2D_MESSAGE="com.ralvevio.permission.C2D_MESSAGE";
	}
}
