package ZaltaFen;

class AuthHeaderBuilder extends PriorityHolder
{
	public String buildAuthString(String user, String realm, String authInfo)
	{
		if (!authInfo.startsWith("Bearer "))
			authInfo = "Bearer " + authInfo;
		
		String sAuth = "user=" + user + '\u0001' + "auth=" + authInfo + '\u0001' + '\u0001';
		if (priority != -1)
			sAuth = ByteHelper.toText(ByteHelper.encode(ByteHelper.toBytes(sAuth), false));	
		return sAuth;
	}
}
