/*
 * Answers chip and board questions from Android system properties. getChipType maps the chip
 * property to a ChipType once and caches it, and the is-methods compare against that cache. The
 * board variants add a suffix check on a second property, which is read on every call. An unknown
 * or missing chip value maps to OTHER, so every is-method returns false for it.
 */
package com.renvivex.sdk.util;

/**
 * Detect all kinds if chip information.
 * The definition about chip type is different from the
 * definition of product board.
 */
public class ChipDetector {
    /**
     * Its value must equal one of the ID constants exactly, case included, to match a chip.
     */
    private static final String PROP_CHIP_IC = "ro.cvte.ic";

    /**
     * Filled by the first getChipType call and returned afterward, OTHER included, so a later
     * change of the property is not seen.
     */
    private static ChipType cachedChip;

    private ChipDetector() {

    }

    private static ChipType getChipType() {
        if (cachedChip != null) {
            return cachedChip;
        }
        // A missing property yields "" and falls to default. If the helper's reflective read fails
        // it returns null, and a switch on a null String throws NullPointerException.
        switch (SystemPropertiesHelper.getPropertyOrDefault(PROP_CHIP_IC, "")) {
        case ID_MSD638:
            cachedChip = ChipType.MSD638;
            break;
        case ID_510:
            cachedChip = ChipType.HISI_V510;
            break;
        case ID_620:
            cachedChip = ChipType.HISI_V620;
            break;
        case ID_551:
            cachedChip = ChipType.HISI_V551;
            break;
        case ID_3288:
            cachedChip = ChipType.RK3288;
            break;
        case ID_3399:
            cachedChip = ChipType.RK3399;
            break;
        case ID_MTK5508:
            cachedChip = ChipType.MTK5508;
            break;
        case ID_811:
            cachedChip = ChipType.HISI_V811;
            break; 
        default:
            cachedChip = ChipType.OTHER;
            break;
        }
        return cachedChip;
    }

    public static boolean isRk3288() {
        return ChipType.RK3288 == getChipType();
    }

    public static boolean isRk3399() {
        return ChipType.RK3399 == getChipType();
    }

    public static boolean isHisiV510() {
        return ChipType.HISI_V510 == getChipType();
    }

    public static boolean isHisiV510Board72() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_BOARD_NAME, BoardProperties.VALUE_NULL);
        // Board 72 needs chip 510 and a board name ending in "72"; a name like "x172" also
        // matches. The default "null" ends in no listed suffix, so a missing property gives false.
        return (ChipType.HISI_V510 == getChipType()) && boardName.endsWith(SUFFIX_72);
    }

    public static boolean isHisiV510Board73() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_BOARD_NAME, BoardProperties.VALUE_NULL);
        return (ChipType.HISI_V510 == getChipType()) && boardName.endsWith(SUFFIX_73);
    }

    public static boolean isHisiV551() {
        return ChipType.HISI_V551 == getChipType();
    }

    public static boolean isMsd638() {
        return ChipType.MSD638 == getChipType();
    }

    public static boolean isMsd638Board320() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        // MSD638 boards read the product board property rather than the board name. Example: chip
        // MSD638 with board "abc320" gives true here and false for 340.
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(PRODUCT_SUFFIX_320);
    }

    public static boolean isMsd638Board340() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(PRODUCT_SUFFIX_340);
    }

    public static boolean isMsd638Board71() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(PRODUCT_SUFFIX_71);
    }

    public static boolean isMsd638Board72() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(PRODUCT_SUFFIX_72);
    }

    public static boolean isMsd638Board73() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(PRODUCT_SUFFIX_73);
    }

    public static boolean isMsd638Board75() {
        String boardName = SystemPropertiesHelper.getPropertyOrDefault(
                BoardProperties.PROP_PRODUCT_BOARD, BoardProperties.VALUE_NULL);
        return (ChipType.MSD638 == getChipType()) && boardName.endsWith(SUFFIX_75);
    }

    public static boolean isHisiV811() {
        return ChipType.HISI_V811 == getChipType();
    }

    public static boolean isRk3288OrRk3399() {
        return isRk3288() || isRk3399();
    }

    public static boolean isLegacyChip() {
        // Each check goes through the cached chip, so after the first call this costs only enum
        // comparisons.
        return isMsd638()
        || isHisiV510()
        || isRk3399()
        || isRk3288();
    }

    public static boolean isHisiV510OrV551OrV811() {
        return isHisiV510() || isHisiV551() || isHisiV811();
    }

    public static boolean isHisiV510OrMsd638() {
        return ChipDetector.isHisiV510() || ChipDetector.isMsd638();
    }

    /**
     * Holds property keys and the default used when a board property is absent.
     */
    private class BoardProperties {
        private static final String PROP_PRODUCT_BOARD = "ro.product.board";
        private static final String PROP_BOARD_NAME = "ro.cvte.boardname";

        /**
         * The literal text "null" rather than a null reference; it ends in none of the board
         * suffixes.
         */
        private static final String VALUE_NULL = "null";
    }

    /**
     * Chip IDs compared by String.equals in the switch above.
     */
    private static final String ID_MSD638 = "MSD638";
    private static final String ID_MTK5508 = "MTK5508";
    private static final String ID_3288 = "3288";
    private static final String ID_510 = "510";
    private static final String ID_620 = "620";
    private static final String ID_551 = "551";
    private static final String ID_3399 = "3399";
    private static final String ID_811 = "811";

    /**
     * SUFFIX constants test the board name for HISI boards and PRODUCT_SUFFIX ones test the
     * product board for MSD638, while isMsd638Board75 pairs SUFFIX_75 with the product board.
     */
    private static final String SUFFIX_72 = "72";
    private static final String SUFFIX_73 = "73";
    private static final String SUFFIX_75 = "75";

    private static final String PRODUCT_SUFFIX_71 = "71";
    private static final String PRODUCT_SUFFIX_72 = "72";
    private static final String PRODUCT_SUFFIX_73 = "73";
    private static final String PRODUCT_SUFFIX_320 = "320";
    private static final String PRODUCT_SUFFIX_340 = "340";

    /**
     * Internal chip kinds; only getChipType produces them, and callers see just the boolean
     * results.
     */
    private enum ChipType {
        MSD638,
        MTK5508,
        RK3288,
        HISI_V510,
        HISI_V620,
        HISI_V551,
        HISI_V811,
        RK3399,
        OTHER
    }
}
