/*
 * Holds one worker record as plain fields with getters and setters, on top of whatever it inherits
 * from CommonBean. Each accessor reads or writes its field directly, with no checks or conversion,
 * so null strings and zero numbers pass through unchanged. Three fields start from set values:
 * issupportarea is 1, and startIndicator and haveService are false. Every other field keeps the
 * Java default until its setter runs. toString builds a one-line summary of the fields declared
 * here.
 */
package com.dortefen.jiazheng.bean;

/**
 * 月嫂，保姆 阿姨 Bean
 */
public class WorkerBean extends CommonBean {
    /**
     * Static, so one value is shared by all instances. It holds the class name as a literal rather
     * than reading it from the class, so renaming the class leaves this string unchanged.
     */
    public static String KEY_TAG = "WorkerBean";
    //姓名
    private String name;
    //类型
    private long type;
    //距离
    private String distance;
    //图片
    private String pic;
    //uid
    private long uid;
    //电话
    private long mobile;
    //省份
    private String province;
    //年龄
    private long age;
    //带单位距离
    private String distance_with_unit;
    //从业年限
    private long workage;
    //VIN码
    private String vin;
    //类型
    private String dienty;

    //认证类型
    private int valid;

    //评价次数
    private int evalutNum;

    //性别
    private int sex;

    //得分
    private double start_num;

    //评论条数
    private int commnet_num;

    //保洁员类型
    private int cleanerType;


    /**
     * Stays false until setStartIndicator(true) is called.
     */
    public boolean isStartIndicator() {
        return startIndicator;
    }

    public void setStartIndicator(boolean startIndicator) {
        this.startIndicator = startIndicator;
    }

    private boolean startIndicator = false;

    public String getDienty() {
        return dienty;
    }

    public void setDienty(String dienty) {
        this.dienty = dienty;
    }

    public int getCleanerType() {
        return cleanerType;
    }

    public void setCleanerType(int cleanerType) {
        this.cleanerType = cleanerType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getEvalutNum() {
        return evalutNum;
    }

    public void setEvalutNum(int evalutNum) {
        this.evalutNum = evalutNum;
    }

    /**
     * Returns the raw int code; this class maps it to nothing.
     */
    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    /**
     * The accessor keeps the field's underscore, so the bean property derived from
     * getStart_num/setStart_num is named start_num.
     */
    public double getStart_num() {
        return start_num;
    }

    public void setStart_num(double start_num) {
        this.start_num = start_num;
    }

    public int getCommnet_num() {
        return commnet_num;
    }

    public void setCommnet_num(int commnet_num) {
        this.commnet_num = commnet_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The number is held as a long, so only its digits are kept; a leading zero or plus sign in
     * the incoming value cannot survive.
     */
    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    /**
     * Independent of distance: setting one string never updates the other.
     */
    public String getDistance_with_unit() {
        return distance_with_unit;
    }

    public void setDistance_with_unit(String distance_with_unit) {
        this.distance_with_unit = distance_with_unit;
    }

    public long getWorkage() {
        return workage;
    }

    public void setWorkage(long workage) {
        this.workage = workage;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * 服务范围
     */
    private int issupportarea = 1;

    /**
     * Replaces the default of 1; no range is checked.
     */
    public void setIssupportarea(int issupportarea) {
        this.issupportarea = issupportarea;
    }

    public int getIssupportarea() {
        return issupportarea;
    }

    // 是否有现货服务，true 是有现货服务，false 是没有现货服务
    private boolean haveService;

    /**
     * Uses the get prefix instead of is for a boolean, so callers must call getHaveService.
     */
    public boolean getHaveService() {
        return haveService;
    }

    public void setHaveService(boolean haveService) {
        this.haveService = haveService;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not, and a null string prints as 'null' in quotes.
        // For name "Li" and uid 5 the result starts WorkerBean{name='Li', type=0, distance='null',
        // pic='null', uid=5. super.toString is not called, so inherited fields are left out.
        return "WorkerBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", distance='" + distance + '\'' +
                ", pic='" + pic + '\'' +
                ", uid=" + uid +
                ", mobile=" + mobile +
                ", province='" + province + '\'' +
                ", age=" + age +
                ", distance_with_unit='" + distance_with_unit + '\'' +
                ", workage=" + workage +
                ", vin='" + vin + '\'' +
                ", dienty='" + dienty + '\'' +
                ", valid=" + valid +
                ", evalutNum=" + evalutNum +
                ", sex=" + sex +
                ", start_num=" + start_num +
                ", commnet_num=" + commnet_num +
                ", cleanerType=" + cleanerType +
                ", issupportarea=" + issupportarea +
                ", haveService=" + haveService +
                ", startIndicator=" + startIndicator +
                '}';
    }
}
