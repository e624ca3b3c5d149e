/*
 * Groups app-wide constants into nested interfaces: a date pattern, three alternative data
 * endpoints plus IP lookup addresses, preference key names and default score values.
 */
package lorredor.vpn.utils;

public interface Config {

    interface DateFormat {
        String NORMAL    = "yyyy-MM-dd HH:mm:ss";
    }

    interface Api {
        String BASE_URL = "http://primary.example/";
        /**
         * Each data URL is its base URL with the same file name appended, so the three endpoints
         * differ only by host.
         */
        String ALL_DATA_URL = BASE_URL + "full_data_v2.json";

        String BASE_URL_2 = "http://203.0.113.10/";
        String ALL_DATA_URL_2 = BASE_URL_2 + "full_data_v2.json";

        String BASE_URL_3 = "http://api.backup.example/";
        String ALL_DATA_URL_3 = BASE_URL_3 + "full_data_v2.json";

        String IP_INFO_URL = "http://ip-api.com/json";
        String WEB_CHECK_IP = "https://www.whatismyip.net/";
    }

    interface Key {
        String KEY_COUNTRY_TO_CONNECT = "KEY_COUNTRY_TO_CONNECT";
        String KEY_DISCONNECT_TO_CONNECT_TO_OTHER_COUNTRY = "KEY_DISCONNECT_TO_CONNECT_TO_OTHER_COUNTRY";
    }

    interface DefaultData {
        long COUNTRY_SUPER_VIP_SCORE = -54L;
        String SERVER_LOCAL_BACKUP_SCORE = "77777777";
        String SERVER_SUPER_VIP_SCORE = "88888888";
        String SERVER_VIP_SCORE = "99999999";
        String SERVER_NORMAL_SCORE = "31221";
    }
}
