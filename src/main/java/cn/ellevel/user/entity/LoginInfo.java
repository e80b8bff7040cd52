package cn.ellevel.user.entity;

import android.text.TextUtils;

import cn.ellevel.user.common.AppInitializer;
import cn.ellevel.user.common.util.JsonUtils;
import cn.ellevel.user.common.util.StringUtil;
import cn.ellevel.user.common.AppPreferences;

import java.io.Serializable;

/**
 * Cached login user, read lazily from preferences.
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = -5742723577424038108L;

	/**
	 * 客户ID
	 */
	public String clientId;
	/**
	 * 脱敏后姓名
	 */
	public String hideName;
	/**
	 * 脱敏后手机号
	 */
	public String hideMoblie;
	/**
	 * 脱敏后身份证号
	 */
	public String hideIdCard;
	/**
	 * 脱敏前手机号
	 */
	public String mobile;
	/**
	 * 脱敏前手证号
	 */
	public String idCard;
	/**
	 * 客户姓名
	 */
	public String name;
	/**
	 * 客户token
	 */
	public String token;
	/**
	 * 客户风险等级
	 */
	public String customRiskLevel;

	/**
	 * 客户风险等级名称
	 */
	public String customRiskLevelName;

	/**
	 * 原基金专业投资者分类：0:普通 1:机构 2:专业 3:投顾 4:实体企业高资产净值 M:自定义专业投资者（产品备案）,
	 */
	public String ofundProfCode;

	/**
	 * 原基金专业投资者分类对应名称
	 */
	public String ofundProfCodeName;

	public String isQualityCustom;// 是否是优质客户

	/**
	 * 0:普通投资者 1：专业投资者
	 */
	public String customLevel;

	/**
	 * 邀请码
	 */
	public String invitationCode;
	/**
	 * 父邀请码
	 */
	public String parentInvitationCode;
	// 投顾
	public String email;// Email
	public String taxationType;// 税收类型
	public String certValidDate;// 证件有效期
	public String beneficiaryType;// 受益所有人
	public String beneficiaryName;// 受益人名称
	public String beneficiaryIdCardNo;// 受益人证件号码
	public String marriageStatus; // 婚姻状况
	public String education; // 教育程度
	public String clientGender; // 性别
	public String address; // 地址
	public String clientGenderName; // 性别名称
	public String educationName; // 教育程度名称
	public String marriageStatusName;// 婚姻状况名称
	public String nationality; // 国籍

	/**
	 * 年龄
	 */
	public String age;

	public String img;

	/**
	 * 新客专享 0:不是新客专享 1:新手
	 */
	public String noviceMark;
	/**
	 * 基金持仓数量
	 */
	public Integer cardNum;

	/**
	 * 体验金金额
	 */
	public String experienceGold; 	// 体验金金额

	/**
	 * 是否允许转入
	 */
	public String admittance; 	// 是否允许转入 0:否，1：是

	private static LoginInfo instance;

	/**
	 * 检测是否登陆
	 *
	 * @return true is logined, false is not logined
	 */
	public static boolean checkIsLogined() {
		// A cached user with an empty token counts as logged out.
		return getInstance() != null && !TextUtils.isEmpty(getInstance().token);
	}

	/**
	 * 检测是否开户
	 *
	 * @return true is open account, false is not open account
	 */
	public static boolean checkIsOpenAcount() {
		if (getInstance() != null) {
			return !TextUtils.isEmpty(getInstance().clientId);
		}
		return false;
	}

	/**
	 * 检测是否有税收信息
	 *
	 * @return true is has tax info, false is no tax info
	 */
	public static boolean checkHasTaxInfo() {
		// taxationType must be an integer string, otherwise Integer.valueOf throws.
		if (getInstance() != null) {
			return !TextUtils.isEmpty(getInstance().taxationType)
					&& Integer.valueOf(getInstance().taxationType) > 0;
		}
		return false;
	}

	/**
	 * Returns null when nothing is stored. After a parse failure, instance stays null and the next
	 * call parses again.
	 */
	public static LoginInfo getInstance(){
		if (instance == null) {
			String json = AppPreferences.INSTANCE.getLoginUserInfo(null);
			if (TextUtils.isEmpty(json)) {
				return null;
			}
			try {
				instance = JsonUtils.fromJson(json, LoginInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static void SaveCache(String json) {
		String hintText = "登录token" + json;
		// A null json is stored as "", so getInstance then returns null.
		AppPreferences.INSTANCE.setLoginUserInfo(json != null ? json : "");
		// Clears the cache so the next getInstance reparses the new json.
		instance = null;
		AppInitializer.AppInitializerHolder.saveToken(json);

	}

	/**
	 * 完善信息
	 *
	 * @return
	 */
	public boolean isPerfectInformation() {
		// The isEmpty check must come before Integer.valueOf so an empty taxationType
		// short-circuits rather than throwing. All listed fields are required, and taxationType
		// must be above 0.
		if (TextUtils.isEmpty(clientId)
				|| TextUtils.isEmpty(taxationType)|| Integer.valueOf(taxationType) <= 0 || TextUtils.isEmpty(certValidDate)
				|| TextUtils.isEmpty(email) || TextUtils.isEmpty(education)
				|| TextUtils.isEmpty(marriageStatus) || TextUtils.isEmpty(ofundProfCode)
				|| TextUtils.isEmpty(clientGender) || TextUtils.isEmpty(nationality)
				|| TextUtils.isEmpty(address) || TextUtils.isEmpty(beneficiaryType)) {
			return false;
		}
		return true;
	}

	/**
	 * Empty gives 0; a non-numeric value throws NumberFormatException.
	 */
	public int getCustomRiskLevelInt(){
		if(StringUtil.isEmpty(customRiskLevel)){
			return 0;
		}
		return Integer.parseInt(customRiskLevel);
	}
}
