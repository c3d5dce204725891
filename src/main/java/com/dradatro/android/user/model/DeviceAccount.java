/*
 * Holds one account's user data, read through getters only, and assembles it with Builder, which
 * takes the user id and access token up front and the rest through chained setters. Login types
 * map to numeric ids in both directions, by name in LoginType and by id in the builder. The
 * constructor derives a display account name from the email, the names and the environment, and
 * toString lists every field.
 */
package com.dradatro.android.user.model;

import android.text.TextUtils;

import com.dradatro.android.logging.LoggerFacade;

public class DeviceAccount {

	public enum LoginType {
		email, facebook, googleplus, docomo;

		/**
		 * Returns 1, 2, 3 or 5 for the four constants in declaration order, and -1 for null or any
		 * other name; matching is exact and case-sensitive, so "Email" gives -1.
		 */
		public static int getLoginTypeId(String loginTypeName) {
			if (loginTypeName == null) { return -1; }
			
			if (loginTypeName.equals(email.name())) {
				return 1;
			} else if (loginTypeName.equals(facebook.name())) {
				return 2;
			} else if (loginTypeName.equals(googleplus.name())) {
				return 3;
			} else if (loginTypeName.equals(docomo.name())) {
				return 5;
			}

			return -1;
		}
	}

	public static class Builder {

		private LoginType loginType;
		private String firstName;
		private String lastName;
		private Long birthday;
		private String gender;
		private Float height;
		private Float weight;
		private String email;
		private String avatarUrl;
		private String docomoId;
		private String docomoRefreshToken;
		private Boolean premiumUser;
		private String environment;
		
		private Long userId;
		private String accessToken;
		
		/**
		 * The user id and access token are fixed here; every other field stays null until its
		 * setter is called.
		 */
		public Builder(Long userId, String accessToken) {
			this.userId = userId;
			this.accessToken = accessToken;
		}

		/**
		 * Inverse of getLoginTypeId; an unsupported id such as 4 only logs an error and leaves
		 * loginType as it was, which is null on a new builder, and the builder is still returned
		 * for chaining.
		 */
		public Builder setLoginType(int userSettingLoginType) {
			if (userSettingLoginType == 1) {
				this.loginType = LoginType.email;
			} else if (userSettingLoginType == 2) {
				this.loginType = LoginType.facebook;
			} else if (userSettingLoginType == 3) {
				this.loginType = LoginType.googleplus;
			} else if (userSettingLoginType == 5) {
				this.loginType = LoginType.docomo;
			} else {
				LoggerFacade.error(DeviceAccount.TAG, "Login type not supported for id: " + userSettingLoginType);
			}

			return this;
		}
		
		public Builder setFirstName(String firstName) {
			this.firstName = firstName;
			return this;
		}
		
		public Builder setLastName(String lastName) {
			this.lastName = lastName;
			return this;
		}
		
		public Builder setBirthday(Long birthday) {
			this.birthday = birthday;
			return this;
		}
		
		public Builder setGender(String gender) {
			this.gender = gender;
			return this;
		}
		
		public Builder setHeight(Float height) {
			this.height = height;
			return this;
		}
		
		public Builder setWeight(Float weight) {
			this.weight = weight;
			return this;
		}
		
		public Builder setEmail(String email) {
			this.email = email;
			return this;
		}
		
		public Builder setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
			return this;
		}
		
		public Builder setDocomoId(String docomoId) {
			this.docomoId = docomoId;
			return this;
		}
		
		public Builder setPremiumUser(Boolean premiumUser) {
			this.premiumUser = premiumUser;
			return this;
		}
		
		public Builder setEnvironment(String environment) {
			this.environment = environment;
			return this;
		}
		
		/**
		 * Each call creates a new account from the builder's current values, so one builder can
		 * produce several accounts.
		 */
		public DeviceAccount build() {
			return new DeviceAccount(
			userId, 
			accessToken,
			loginType,
			firstName,
			lastName,
			birthday,
			gender,
			height,
			weight,
			email, 
			avatarUrl,
			docomoId, 
			docomoRefreshToken,
			premiumUser,
			environment);
		}
	}

	/**
	 * Tag shared by the log calls in the builder and in the constructor.
	 */
	protected static final String TAG = "SSO DeviceAccount";

	public static String getAppPackage() { return "com.dradatro"; }

	private String accountName;
	private Long userId;
	private String accessToken;
	private LoginType loginType;
	private String firstName;
	private String lastName;
	private Long birthday;
	private String gender;
	private Float height;
	private Float weight;
	private String email;
	private String avatarUrl;
	private String docomoId;
	private String docomoRefreshToken;
	private Boolean premiumUser;
	private String environment;

	private DeviceAccount(Long userId, String accessToken, LoginType loginType, String firstName, String lastName, Long birthday,
			String gender, Float height, Float weight, String email, String avatarUrl,  String docomoId, String docomoRefreshToken,
			boolean premiumUser, String environment) {
		this.userId = userId;
		this.accessToken = accessToken;
		this.loginType = loginType;
		this.firstName = firstName;
		this.lastName = lastName;
		this.birthday = birthday;
		this.gender = gender;
		this.height = height;
		this.weight = weight;
		this.email = email;
		this.avatarUrl = avatarUrl;
		this.docomoId = docomoId;
		this.docomoRefreshToken = docomoRefreshToken;
		this.premiumUser = premiumUser;
		this.environment = environment;
		// Computed once from the constructor arguments; later calls to getAccountName return this
		// stored string.
		this.accountName = buildAccountName(firstName, lastName, email, environment);
		LoggerFacade.info(TAG, "Environment is " + environment);
	}

	public String getAccountName() { return accountName; }

	public Long getUserId() { return userId; }

	public String getAccessToken() { return accessToken; }

	public LoginType getLoginType() { return loginType; }

	public String getFirstName() { return firstName; }

	public String getLastName() { return lastName; }

	public Long getBirthday() { return birthday; }

	public String getGender() { return gender; }

	public Float getHeight() { return height; }

	public Float getWeight() { return weight; }

	public String getEmail() { return email; }

	public String getAvatarUrl() { return avatarUrl; }

	public String getDocomoId() { return docomoId; }

	public String getDocomoRefreshToken() { return docomoRefreshToken; }

	public Boolean isPremiumUser() { return premiumUser; }

	/**
	 * A non-empty email wins; with no email and both names empty a fixed label is used; otherwise
	 * the first and last names are joined by a space. A non-null environment is appended in
	 * parentheses, so names X and Y with environment "dev" give "X Y (dev)".
	 */
	private String buildAccountName(String firstName, String lastName, String email, String environment) {
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(email)) {
			sb.append(email);
		} else if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
			sb.append("Facebook");
		} else {
			sb.append(firstName);
			sb.append(" ");
			sb.append(lastName);
		}

		if (environment != null) {
			sb.append(" (");
			sb.append(environment);
			sb.append(")");
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeviceAccount").append(" [ ");
		sb.append("userId: ").append(userId).append(", ");
		sb.append("accessToken: ").append(accessToken).append(", ");
		sb.append("environment: ").append(environment).append(", ");
		sb.append("accountName: ").append(accountName).append(", ");
		sb.append("loginType: ").append(loginType).append(", ");
		sb.append("firstName: ").append(firstName).append(", ");
		sb.append("lastName: ").append(lastName).append(", ");
		// A null birthday is printed as the text "null" instead of a number.
		sb.append("birthday: ").append(birthday == null ? "null" : birthday.toString()).append(", ");
		sb.append("gender: ").append(gender).append(", ");
		sb.append("height: ").append(height).append(", ");
		sb.append("weight: ").append(weight).append(", ");
		sb.append("email: ").append(email).append(", ");
		sb.append("avatarUrl: ").append(avatarUrl).append(", ");
		sb.append("docomoId: ").append(docomoId).append(", ");
		sb.append("docomoRefreshToken: ").append(docomoRefreshToken).append(", ");
		sb.append("isPremiumUser: ").append(premiumUser).append(" ] ");
		return sb.toString();
	}
}
