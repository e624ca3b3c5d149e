/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss, in either the device zone or GMT. It also
 * builds a digits-only GMT stamp truncated to the minute and parses local-format strings into
 * epoch milliseconds.
 */
package lorredor.vpn.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateTimeUtils {

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val dateFormatGMT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun currentTime(): String {
        return dateFormat.format(Date())
    }

    fun currentTimeToGMT(): String {
        // The zone is set on the shared formatter on every call, before formatting.
        dateFormatGMT.timeZone = TimeZone.getTimeZone("GMT");
        return dateFormatGMT.format(Date())
    }

    // Digits-only GMT time with the seconds replaced by "00"
    fun currentTimeToGMTApi(): String {
        val pre = currentTimeToGMT().replace("-", "").replace(" ", "").replace(":", "")
        LogUtils.d("currentTimeToGMTApi pre:$pre")
        // Removing the separators leaves yyyyMMddHHmmss, so dropping the last two digits drops the
        // seconds: a time part of 133742 becomes 133700.
        val after = "${pre.substring(0, pre.length-2)}00"
        LogUtils.d("currentTimeToGMTApi after:$after")
        return after
    }

    fun stringToTimestamp(time: String): Long {
        LogUtils.d("StartParse " + time)
        // An empty string maps to 0; any other unparsable text makes parse throw a ParseException.
        if (time.length == 0)
            return 0L
        return dateFormat.parse(time).time
    }






}
