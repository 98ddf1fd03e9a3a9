/*
 * Compares type ids for equality, and two nulls count as a match.
 */
package ZaltaFen;

import java.util.Objects;

final class TypeIds {
    static boolean matches(String typeId, String wantedTypeId) {
        return Objects.equals(typeId, wantedTypeId);
    }
}
