package com.dortefen.jiazheng.bean;

/**
 * The car brands and series of the car service pages.
 */
public class CarsFirstPageSortBean {

    /**
     * A car brand or series: its id, name and picture, the initial it is sorted under and whether
     * it is a company's car.
     */
    public static class CarsBean {
        private int id;
        private String name;
        private String pic;
        private String initials;
        private boolean iscompany;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getInitials() {
            return initials;
        }

        public void setInitials(String initials) {
            this.initials = initials;
        }

        public boolean isIscompany() {
            return iscompany;
        }
    }
}
