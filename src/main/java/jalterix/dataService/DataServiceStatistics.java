/*
 * Describes two statistics pages by the indexes of their fields and a length for each, and turns a
 * page's field indexes into a fixed-size bit mask. Each nested page class holds an index-to-length
 * table and forwards to the shared static helpers with its own page code. getPageMap picks a table
 * by code; getStatPageIndex extracts the first column, getDataQualifiers sets one bit per index,
 * and getPageLenByIndex looks up the second column.
 */
package jalterix.dataService;

public class DataServiceStatistics {
    /**
     * Page codes accepted by getPageMap; any other code has no table.
     */
    static final int PAGE_CODE_VV_GENERIC     = 1;
    static final int PAGE_CODE_VV_MIGRATION   = 2;

    /**
     * Size of the mask in bytes, so indexes 0 to 127 fit; a larger index makes getDataQualifiers
     * throw ArrayIndexOutOfBoundsException.
     */
    static final int DATA_QUALIFIERS_MAX_LEN  = 16;

    public static class VirVol_GenericPage {
        // const
        static final int INDEX_TIME_WINDOW_LEN_IN_TICKS                    = 0;

        // block stat
        static final int INDEX_TOTAL_BLOCK_ALLOCATED                        = 5;

        static final int INDEX_TOTAL_BLOCK_ALLOCATED_TO_WRITE               = 6;

        // request
        static final int INDEX_TOTAL_READ_REQUEST                           = 9;

        static final int INDEX_TOTAL_WRITE_REQUEST                          = 10;

        static final int INDEX_TOTAL_WRITE_REQUEST_ALLOC_NEW_BLK            = 11;

        // sector stat
        static final int INDEX_TOTAL_SECOTR_READ                            = 17;

        static final int INDEX_TOTAL_SECOTR_WRITE                           = 18;

        static final int INDEX_TOTAL_SECOTR_WRITE_ALLOC_NEW_BLK             = 19;

        // helper: {index, length}
        static final int[][] PAGE_INDEX_MAP = {
            {INDEX_TIME_WINDOW_LEN_IN_TICKS                   , 8},
            {INDEX_TOTAL_BLOCK_ALLOCATED                      , 8},
            {INDEX_TOTAL_BLOCK_ALLOCATED_TO_WRITE             , 8},
            {INDEX_TOTAL_READ_REQUEST                         , 8},
            {INDEX_TOTAL_WRITE_REQUEST                        , 8},
            {INDEX_TOTAL_WRITE_REQUEST_ALLOC_NEW_BLK          , 8},
            {INDEX_TOTAL_SECOTR_READ                          , 8},
            {INDEX_TOTAL_SECOTR_WRITE                         , 8},
            {INDEX_TOTAL_SECOTR_WRITE_ALLOC_NEW_BLK           , 8}
        };

        /**
         * For this page's indexes 0,5,6,9,10,11,17,18,19 the mask starts 0x61, 0x0E, 0x0E and the
         * remaining bytes are 0.
         */
        public static byte[] getDataQualifiers() {
            return DataServiceStatistics.getDataQualifiers(DataServiceStatistics.getStatPageIndex(PAGE_CODE_VV_GENERIC));
        }

        /**
         * Looks up within this page only; an index from the other page gives 0 unless this page
         * also lists it.
         */
        public static int getPageLenByIndex(int _index) {
            return DataServiceStatistics.getPageLenByIndex(PAGE_CODE_VV_GENERIC, _index);
        }
    }

    public static class VirVol_MigrationPage {
        // const
        static final int INDEX_TIME_WINDOW_LEN_IN_TICKS     = 0;

        // vv
        static final int INDEX_TOTAL_REQUEST_MIGRATE_READ_FROM_ME_TO_ALTER  = 5;

        static final int INDEX_TOTAL_REQUEST_MIGRATE_WRITE_TO_ME_FROM_ALTER = 6;

        static final int INDEX_TOTAL_SECTOR_MIGRATE_READ_FROM_ME_TO_ALTER   = 7;

        static final int INDEX_TOTAL_SECTOR_MIGRATE_WRITE_TO_ME_FROM_ALTER  = 8;

        // helper: {index, length}
        static final int[][] PAGE_INDEX_MAP = {
            {INDEX_TIME_WINDOW_LEN_IN_TICKS                   , 8},
            {INDEX_TOTAL_REQUEST_MIGRATE_READ_FROM_ME_TO_ALTER        , 8},
            {INDEX_TOTAL_REQUEST_MIGRATE_WRITE_TO_ME_FROM_ALTER       , 8},
            {INDEX_TOTAL_SECTOR_MIGRATE_READ_FROM_ME_TO_ALTER        , 8},
            {INDEX_TOTAL_SECTOR_MIGRATE_WRITE_TO_ME_FROM_ALTER       , 8}
        };

        /**
         * Indexes 0,5,6,7,8 set bits 0,5,6,7 of byte 0 (0xE1, negative as a Java byte) and bit 0
         * of byte 1.
         */
        public static byte[] getDataQualifiers() {
            return DataServiceStatistics.getDataQualifiers(DataServiceStatistics.getStatPageIndex(PAGE_CODE_VV_MIGRATION));
        }

        public static int getPageLenByIndex(int _index) {
            return DataServiceStatistics.getPageLenByIndex(PAGE_CODE_VV_MIGRATION, _index);
        }
    }

    // page and index mapping
    public static int[][] getPageMap(int _page) {
        // Returns the page class's own array, not a copy, so writes through the result change the
        // table.
        switch (_page) {
        case PAGE_CODE_VV_GENERIC:
            return VirVol_GenericPage.PAGE_INDEX_MAP;
        case PAGE_CODE_VV_MIGRATION:
            return VirVol_MigrationPage.PAGE_INDEX_MAP;
        default:
            return null;
        }
    }

    // return indexs of one page
    public static int[] getStatPageIndex(int _page) {
        // An unknown code gives null, which getDataQualifiers turns into an all-zero mask.
        int[][] map = getPageMap(_page);
        if (map == null)
            return null;
        int len = map.length;
        int[] idx = new int[len];
        for (int i = 0; i < len; i++)
            idx[i] = map[i][0];
        return idx;
    }

    // get data qualifiers from stat page index
    public static byte[] getDataQualifiers(int[] _idxs) {
        byte[] ret = new byte[DATA_QUALIFIERS_MAX_LEN];

        for (int i = 0; i < DATA_QUALIFIERS_MAX_LEN; i++)
            ret[i] = 0;

        // Null or empty input yields the zeroed mask rather than failing.
        if (_idxs == null || _idxs.length <= 0)
            return ret;

        for (int i = 0; i < _idxs.length; i++) {
            // Index i sets bit i % 8 of byte i / 8, least significant bit first; index 9 sets bit
            // 1 of byte 1.
            int byt = _idxs[i] / 8;
            int bit = _idxs[i] % 8;
            int val = ret[byt];
            // The compound assignment narrows the int result back to byte, so setting bit 7
            // compiles and stores a negative byte.
            ret[byt] |= 0x01 << bit;
        }

        return ret;
    }

    // get page len by index
    public static int getPageLenByIndex(int _page, int _index) {
        // Returns 0 both for an unknown page and for an index not in the page's table; the first
        // matching row wins.
        int[][] map = getPageMap(_page);
        if (map == null)
            return 0;
        for (int i = 0; i < map.length; i++)
            if (map[i][0] == _index)
                return map[i][1];
        return 0;
    }
}
