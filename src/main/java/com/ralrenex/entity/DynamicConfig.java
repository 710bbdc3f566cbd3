/*
 * Holds a broad set of configuration values as one mutable bean: package-private fields, a getter
 * and setter for each, and a toString for logging. Values are neither computed nor validated on
 * the way in or out. The one exception is the service account list, which is stored whole but read
 * back as its first entry, or as a blank object when the list is null or empty. No call order is
 * required, and a field that is never set keeps its Java default.
 */
package com.ralrenex.entity;

import com.ralrenex.entity.groupon.GrouponBanner;

import java.util.List;

/**
 * 动态配置
 *
 */
public class DynamicConfig {
    /**
     * No field has an initialiser, so until a setter runs each int reads 0 and each list, string
     * or object reads null. Code that reads a value which may be absent must allow for that
     * default.
     */
    int user_max_photo_nums;  // 用户最多上传的相册数量
    FunctionUrls function_urls;    // 业务相关功能的地址
    int chat_msg_max_len;         // 聊天消息最大字数限制
    /**
     * Kept as the full list, yet getService_account hands back a single element, so no getter
     * returns the entries after the first.
     */
    List<ServiceAccount> service_account;
    AvatarSize avatar_size;
    int update_user_location_interval;
    List<PayOptions> pay_options;
    List<XyRecommFace> recomm_faces;
    List<VipPayOptions> vip_pay_options;
    Group tribe;
    AndroidCfg android_cfg;
    int red_envelop_expire_time;
    List<String> rentme;
    AngelPrice angel_price;
    List<String> rentme_tag;
    List<String> rentme_skill;
    VipRebate vip_rebate;
    /**
     * Elements are boxed Integers, so a null entry is possible, and unboxing one into an int
     * throws NullPointerException.
     */
    List<Integer> recharge_limit;
    AngelInvite invite;
    Share share;
    Advertisement advertisement;
    String service_qq_cover;   // 专属客服 封面
    String award_rule;         // 抽奖规则
    int is_show_draw;         // 0 悬赏大厅   ；  1抽奖大厅
    List<AngleCate> cate;
    List<String> search_server;  // 首页展示搜索的关键字
    List<String> search_user;  // 天使帮 搜索 符合 一二三级的人 1是加速功能
    JoinXy join_xy;
    String invite_slogan;

    /**
     * Set independently of the conpons_activity int below; nothing in this class keeps the two
     * consistent.
     */
    List<ConponsActivityPrice> conpons_activity_price;
    List<PrizeInfo> award;//首页刮刮乐 轮询的奖品
    int conpons_activity;            //  活动证号
    int date_price;
    int qq_price;                 //   qq 的钱
    int withdraw_limit;           // 提现的金额

    List<KuaiDi> kuaidi;
    List<GrouponBanner> groupon;

    /**
     * Accessors from here down are plain pass-throughs: a getter returns the stored reference
     * itself, so changing a returned list changes this config, and a setter keeps whatever it is
     * given, null included.
     */
    public int getWithdraw_limit() {
        return withdraw_limit;
    }

    public void setWithdraw_limit(int withdraw_limit) {
        this.withdraw_limit = withdraw_limit;
    }

    public int getQq_price() {
        return qq_price;
    }

    public void setQq_price(int qq_price) {
        this.qq_price = qq_price;
    }

    public int getDate_price() {
        return date_price;
    }

    public void setDate_price(int date_price) {
        this.date_price = date_price;
    }

    /**
     * Returns null rather than an empty list when no banners were set, unlike Groupon.D.getUsers,
     * which substitutes an empty list.
     */
    public List<GrouponBanner> getGroupon() {
        return groupon;
    }

    public void setGroupon(List<GrouponBanner> groupon) {
        this.groupon = groupon;
    }

    public AngelInvite getInvite() {
        return invite;
    }

    public void setInvite(AngelInvite invite) {
        this.invite = invite;
    }

    public List<KuaiDi> getKuaidi() {
        return kuaidi;
    }

    public void setKuaidi(List<KuaiDi> kuaidi) {
        this.kuaidi = kuaidi;
    }

    public List<ConponsActivityPrice> getConpons_activity_price() {
        return conpons_activity_price;
    }

    public void setConpons_activity_price(List<ConponsActivityPrice> conpons_activity_price) {
        this.conpons_activity_price = conpons_activity_price;
    }

    public int getConpons_activity() {
        return conpons_activity;
    }

    public void setConpons_activity(int conpons_activity) {
        this.conpons_activity = conpons_activity;
    }

    public String getInvite_slogan() {
        return invite_slogan;
    }

    public void setInvite_slogan(String invite_slogan) {
        this.invite_slogan = invite_slogan;
    }

    public JoinXy getJoin_xy() {
        return join_xy;
    }

    public void setJoin_xy(JoinXy join_xy) {
        this.join_xy = join_xy;
    }

    public List<String> getSearch_server() {
        return search_server;
    }

    public void setSearch_server(List<String> search_server) {
        this.search_server = search_server;
    }

    public List<String> getSearch_user() {
        return search_user;
    }

    public void setSearch_user(List<String> search_user) {
        this.search_user = search_user;
    }

    public List<AngleCate> getCate() {
        return cate;
    }

    public void setCate(List<AngleCate> cate) {
        this.cate = cate;
    }

    public String getAward_rule() {
        return award_rule;
    }

    public void setAward_rule(String award_rule) {
        this.award_rule = award_rule;
    }

    /**
     * Returns the raw int. No check holds it to the two values listed on the field, so any other
     * number passes through as is, and an unset config reads 0.
     */
    public int getIs_show_draw() {
        return is_show_draw;
    }

    public void setIs_show_draw(int is_show_draw) {
        this.is_show_draw = is_show_draw;
    }

    public String getService_qq_cover() {
        return service_qq_cover;
    }

    public void setService_qq_cover(String service_qq_cover) {
        this.service_qq_cover = service_qq_cover;
    }

    public List<PrizeInfo> getAward() {
        return award;
    }

    public void setAward(List<PrizeInfo> award) {
        this.award = award;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * May return null, and its elements may themselves be null; see the field note on unboxing.
     */
    public List<Integer> getRecharge_limit() {
        return recharge_limit;
    }

    public void setRecharge_limit(List<Integer> recharge_limit) {
        this.recharge_limit = recharge_limit;
    }

    public VipRebate getVip_rebate() {
        return vip_rebate;
    }

    public void setVip_rebate(VipRebate vip_rebate) {
        this.vip_rebate = vip_rebate;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public List<String> getRentme_skill() {
        return rentme_skill;
    }

    public void setRentme_skill(List<String> rentme_skill) {
        this.rentme_skill = rentme_skill;
    }

    public List<String> getRentme_tag() {
        return rentme_tag;
    }

    public void setRentme_tag(List<String> rentme_tag) {
        this.rentme_tag = rentme_tag;
    }

    public AngelPrice getAngel_price() {
        return angel_price;
    }

    public void setAngel_price(AngelPrice angel_price) {
        this.angel_price = angel_price;
    }

    public List<String> getRentme() {
        return rentme;
    }

    public void setRentme(List<String> rentme) {
        this.rentme = rentme;
    }

    public int getRed_envelop_expire_time() {
        return red_envelop_expire_time;
    }

    public void setRed_envelop_expire_time(int red_envelop_expire_time) {
        this.red_envelop_expire_time = red_envelop_expire_time;
    }

    public AndroidCfg getAndroid_cfg() {
        return android_cfg;
    }

    public void setAndroid_cfg(AndroidCfg android_cfg) {
        this.android_cfg = android_cfg;
    }

    /**
     * Accessor names follow the field name tribe, not its Group type, so a search for getGroup
     * will not find this value.
     */
    public Group getTribe() {
        return tribe;
    }

    public void setTribe(Group tribe) {
        this.tribe = tribe;
    }

    public List<VipPayOptions> getVip_pay_options() {
        return vip_pay_options;
    }

    public void setVip_pay_options(List<VipPayOptions> vip_pay_options) {
        this.vip_pay_options = vip_pay_options;
    }

    public List<XyRecommFace> getRecomm_faces() {
        return recomm_faces;
    }

    public void setRecomm_faces(List<XyRecommFace> recomm_faces) {
        this.recomm_faces = recomm_faces;
    }

    public List<PayOptions> getPay_options() {
        return pay_options;
    }

    public void setPay_options(List<PayOptions> pay_options) {
        this.pay_options = pay_options;
    }

    public int getUpdate_user_location_interval() {
        return update_user_location_interval;
    }

    public void setUpdate_user_location_interval(int update_user_location_interval) {
        this.update_user_location_interval = update_user_location_interval;
    }

    public AvatarSize getAvatar_size() {
        return avatar_size;
    }

    public void setAvatar_size(AvatarSize avatar_size) {
        this.avatar_size = avatar_size;
    }

    public ServiceAccount getService_account() {
        // Picks the first ServiceAccount when the list is non-null and non-empty, and otherwise
        // builds a new empty ServiceAccount. For [a, b] it returns a. For null or [] it returns a
        // fresh object on each call, so edits made to that fallback are kept nowhere and never
        // reach the list.
        return service_account!=null&&service_account.size()>0? service_account.get(0):new ServiceAccount();
    }

    /**
     * Takes the whole list although the getter yields one element. Passing null or an empty list
     * makes later getter calls return a blank ServiceAccount rather than null.
     */
    public void setService_account(List<ServiceAccount> service_account) {
        this.service_account = service_account;
    }

    public int getChat_msg_max_len() {
        return chat_msg_max_len;
    }

    public void setChat_msg_max_len(int chat_msg_max_len) {
        this.chat_msg_max_len = chat_msg_max_len;
    }

    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    public int getUser_max_photo_nums() {
        return user_max_photo_nums;
    }

    public void setUser_max_photo_nums(int user_max_photo_nums) {
        this.user_max_photo_nums = user_max_photo_nums;
    }

    @Override
    public String toString() {
        // Prints only the fields from advertisement to share. Later fields such as
        // service_qq_cover, award_rule, is_show_draw, cate, the search lists, join_xy, the prices,
        // withdraw_limit, kuaidi and groupon do not appear in the output. service_account is
        // printed as the whole list, not the single entry getService_account returns.
        return "DynamicConfig{" +
                "advertisement=" + advertisement +
                ", update_user_location_interval=" + update_user_location_interval +
                ", user_max_photo_nums=" + user_max_photo_nums +
                ", red_envelop_expire_time=" + red_envelop_expire_time +
                ", avatar_size=" + avatar_size +
                ", service_account=" + service_account +
                ", chat_msg_max_len=" + chat_msg_max_len +
                ", function_urls=" + function_urls +
                ", pay_options=" + pay_options +
                ", recomm_faces=" + recomm_faces +
                ", vip_pay_options=" + vip_pay_options +
                ", tribe=" + tribe +
                ", android_cfg=" + android_cfg +
                ", rentme=" + rentme +
                ", angel_price=" + angel_price +
                ", rentme_tag=" + rentme_tag +
                ", rentme_skill=" + rentme_skill +
                ", vip_rebate=" + vip_rebate +
                ", recharge_limit=" + recharge_limit +
                ", invite=" + invite +
                ", share=" + share +
                '}';
    }
}
