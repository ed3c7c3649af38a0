package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A plain old java object holding the email address and message of an email-halted element.
 *
 */
public class MvEmailHalted {
  public final String ATTRBIUTE_XML_EMAIL = "email";
  public static final String ID = MvEmailHalted.class.getName();

  private String emailStr;
  private String emailMessage;

  /**
   * Base constructor; initializes email and message as null values.
   */
  public MvEmailHalted(){
    this.emailStr = null;
    this.emailMessage = null;
  }

  /**
   * Create the object from an XML Element having an email attribute and an optional id attribute; the element text is used as the message.
   *
   * @param el a JDOM Element with an email attribute
   * @throws IllegalArgumentException if the element has any other attribute
   */
  public MvEmailHalted(Element el){
    List<Attribute> attrs = el.getAttributes();

    // getValue joins all descendant text, so nested element text becomes part of the message.
    this.emailMessage = el.getValue();
    for(int i = 0; i < attrs.size(); i++){
      Attribute attr = attrs.get(i);
      // Attribute names are compared case-sensitively; "Email" counts as an unexpected attribute.
      if(attr.getName().equals(this.ATTRBIUTE_XML_EMAIL)){
        this.emailStr = attr.getValue();
      } else if(!attr.getName().equals("id")){
        // Any attribute other than email or id rejects the whole element; with no email attribute
        // the address stays null.
        throw new IllegalArgumentException("Expected [email-halted] attribute but got ["+attr.getName()+"]");
      }
    }
  }

  public String getEmail(){
    return this.emailStr;
  }

  public void setEmail(String emailStr){
    this.emailStr = emailStr;
  }

  public String getMessage(){
    return this.emailMessage;
  }

  public void setMessage(String emailMessage){
    this.emailMessage = emailMessage;
  }

  @Override
  public String toString(){
    try {
      return BeanAuditer.toText(this);
    } catch (Exception k){
      return super.toString();
    }
  }

}
