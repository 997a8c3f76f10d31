/*
 * Holds a user's score and coin balance; Gson maps the JSON "gold" field onto coin.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UserAssets extends BaseModel{
	
	public static final long serialVersionUID = 8980625457966946674L;
	public int score;
	@SerializedName("gold")
	public int coin;
}
