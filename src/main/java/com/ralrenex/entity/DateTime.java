/*
 * Response wrapper for free-time data, nested three levels deep. DateTime.d holds a DateTimeD,
 * whose data is a DateTimeInfo, and that in turn holds the free_time list of FreeTime entries plus
 * normal_free_time and sex. Each level is a plain holder with getters and setters, and each
 * toString prints the level below it, so printing the outer object dumps the whole tree.
 */
package com.ralrenex.entity;

import java.util.List;

public class DateTime extends BaseEntity {
    DateTimeD d;

    /**
     * One free-time entry: an id plus a start and end value, both stored as given without ordering
     * or range checks.
     */
    public static class FreeTime {
        int id;
        int starttime;
        int endtime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStarttime() {
            return starttime;
        }

        public void setStarttime(int starttime) {
            this.starttime = starttime;
        }

        public int getEndtime() {
            return endtime;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        @Override
        public String toString() {
            return "FreeTime [id=" + id + ", starttime=" + starttime + ", endtime=" + endtime + "]";
        }
    }

    public static class DateTimeInfo {
        /**
         * Stays null until a setter or deserializer sets it; the getter returns it as is, with no
         * empty-list fallback.
         */
        List<FreeTime> free_time;
        /**
         * A single int kept next to the free_time list, defaulting to 0 when never set.
         */
        int normal_free_time;
        int sex;

        public List<FreeTime> getFree_time() {
            return free_time;
        }

        public void setFree_time(List<FreeTime> free_time) {
            this.free_time = free_time;
        }

        public int getNormal_free_time() {
            return normal_free_time;
        }

        public void setNormal_free_time(int normal_free_time) {
            this.normal_free_time = normal_free_time;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public String toString() {
            return "DateTimeInfo [free_time=" + free_time + ", normal_free_time=" + normal_free_time + ", sex=" + sex
                    + "]";
        }
    }

    /**
     * Middle level that only carries the DateTimeInfo under the name data.
     */
    public static class DateTimeD {
        DateTimeInfo data;

        public DateTimeInfo getData() {
            return data;
        }

        public void setData(DateTimeInfo data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "DateTimeD [data=" + data + "]";
        }
    }

    public DateTimeD getD() {
        return d;
    }

    public void setD(DateTimeD d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // Nested toString calls print d's data and its free_time entries, followed by the
        // inherited s.
        return "DateTime [d=" + d + ", s=" + s + "]";
    }

}
