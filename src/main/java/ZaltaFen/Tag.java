/*
 * Holds a tag made of a name and two parallel lists, with attribute names and values kept at the
 * same positions. parse reads it from space-separated text of the form name a="v", and toString
 * writes it back inside square brackets. truncate cuts both lists to the same length.
 */
package ZaltaFen;

import java.util.Vector;

class Tag
{

    private String name;
    private Vector attrNames;
    private Vector attrValues;

    public Tag()
    {
      name = "";
      attrNames = new Vector();
      attrValues = new Vector();
    }

    /**
     * A lone - is accepted and changes nothing. Otherwise the text is split on single spaces: the
     * first word is the name, and each later word must be name="value" with a non-empty name and
     * value. Example: t x="1" gives name t and attribute x=1, while t x="a b" fails because the
     * word x="a has a two-character value. On false, the name and any attributes parsed before the
     * bad word stay stored, as do attributes from earlier calls.
     */
    public boolean parse(String s)
    {
      if("-".equals(s))
        return true;
      String words[] = s.split(" ");
      name = words[0];
      for(int i = 1; i < words.length; i++)
      {
        int equalsPos = words[i].indexOf("=");
        if(equalsPos <= 0 || equalsPos >= words[i].length() - 1)
          return false;
        String name = words[i].substring(0, equalsPos);
        String value = words[i].substring(equalsPos + 1);
        int len = value.length();
        if(len <= 2 || value.charAt(0) != '"' || value.charAt(len - 1) != '"')
          return false;
        attrNames.add(name);
        attrValues.add(value.substring(1, len - 1));
      }

      return true;
    }

    @Override
    public String toString()
    {
      String s = "[" + name;
      for(int i = 0; i < attrNames.size(); i++)
        s = s + " " + attrNames.get(i) + "=\"" + attrValues.get(i) + "\"";

      return s + "]";
    }

    public String getAttrName(int pos)
    {
      return (String)attrNames.get(pos);
    }

    public void setAttrName(String name, int pos)
    {
        attrNames.setElementAt(name, pos);
    }

    public String getAttrValue(int pos)
    {
      return (String)attrValues.get(pos);
    }

    public void setAttrValue(String value, int pos)
    {
        attrValues.setElementAt(value, pos);
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getAttrCount()
    {
      return attrNames.size();
    }

    /**
     * Cuts both lists to numAttrs entries; a larger count pads them with nulls.
     */
    public void truncate(int numAttrs)
    {
      attrNames.setSize(numAttrs);
      attrValues.setSize(numAttrs);
    }
}
