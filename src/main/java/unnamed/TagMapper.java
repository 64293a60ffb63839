/*
 * Maps a field type to the property identifier it is stored under, yielding null for a null type
 * or any type not listed. The item argument plays no part in the result.
 */
package unnamed;

import annotations.Nullable;

public class TagMapper {
    private TagMapper() {
    }

    @Nullable
    public static PropertyId mapToTag(@Nullable FieldType fieldType, @Nullable Item2 item) {
        if (fieldType == null) return null;
        // VERSION and DATE_MODIFIED both map to the same identifier, so the mapping cannot be
        // reversed uniquely.
        return switch (fieldType) {
            case VERSION -> FieldNames.VERSIONDATE;
            case VERSION_SOFTWARE -> CoreFields.VERSION_SOFT;
            case NAME -> CoreFields.NAME;
            case DATE_CREATED -> FieldNames.DATECREATION;
            case DATE_SURVEY -> CoreFields.DATE_CREATED;
            case DATE_MODIFIED -> FieldNames.VERSIONDATE;
            case LOC_TYPE -> FieldNames.LOC_TYPE;
            case LOC_SOURCE -> FieldNames.LOC_SOURCE;
            case PRODUCER_NAME -> FieldNames.PRODUCERNAME;
            default -> null;
        };
    }
}
