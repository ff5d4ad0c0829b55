/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package crm.software;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="crm.software.permission.C2D_MESSAGE";
    }
}
