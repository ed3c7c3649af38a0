package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A plain old java object holding the email address and message of an email-success element.
 *
 */
public class MvEmailSuccess {
  public final String XML_EMAIL_TAG = "email";
  public static final String ID = MvEmailSuccess.class.getName();

  private String emailStr;
  private String emailMessage;

  /**
   * Base constructor; initializes email and message as null values.
   */
  public MvEmailSuccess(){
    this.emailStr = null;
    this.emailMessage = null;
  }

  /**
   * Create the object from an XML Element having an email attribute and an optional id attribute; the element text is used as the message.
   *
   * @param el a JDOM Element with an email attribute
   * @throws IllegalArgumentException if the element has any other attribute
   */
  public MvEmailSuccess(Element el){
    List<Attribute> attrs = el.getAttributes();

    // getValue joins all descendant text, so nested element text becomes part of the message.
    this.emailMessage = el.getValue();
    for(int i = 0; i < attrs.size(); i++){
      Attribute attr = attrs.get(i);
      // Attribute names are compared case-sensitively; "Email" counts as an unexpected attribute.
      if(attr.getName().equals(this.XML_EMAIL_TAG)){
        this.emailStr = attr.getValue();
      } else if(!attr.getName().equals("id")){
        // Any attribute other than email or id rejects the whole element; with no email attribute
        // the address stays null.
        throw new IllegalArgumentException("Expected [email-success] attribute but got ["+attr.getName()+"]");
      }
    }
  }

  /**
   * retrieve the email address value.
   */
  public String getEmail(){
    return this.emailStr;
  }

  /**
   * set the email address value
   *
   * @param emailStr the email address value
   */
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
