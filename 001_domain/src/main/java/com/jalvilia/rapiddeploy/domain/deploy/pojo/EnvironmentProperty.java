/*
 * Maps one key/value row of the ENVIRONMENT_PROPERTY table, lazily linked to a property file, an
 * environment and a server. The value is stored either as plain text or as a prefix followed by
 * ciphertext, where the prefix marks it as ENCRYPTED or PASSWORD. setValue encrypts according to
 * the current format, while getValue decrypts according to the prefix found in the stored text.
 * The format itself is not persisted; it is rebuilt from that prefix whenever it is missing. The
 * raw accessors expose the stored form for XML, and the masked accessors hide any non-empty value
 * behind a fixed placeholder.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.domain.constants.SecurityConstants;
import com.jalvilia.rapiddeploy.domain.deploy.Environment;
import com.jalvilia.rapiddeploy.domain.deploy.Server;
import com.jalvilia.rapiddeploy.domain.file.PropertyFile;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table(name = "ENVIRONMENT_PROPERTY")
public class EnvironmentProperty implements Cloneable, Serializable, Comparable<EnvironmentProperty>
{
    /**
     * ENCRYPTED and PASSWORD both store ciphertext and differ only in the prefix written before
     * it.
     */
    public enum ValueFormat {
        PLAIN_TEXT,
        ENCRYPTED,
        PASSWORD
    }

    private static final Log log = LogFactory.getLog(EnvironmentProperty.class);
    
    private static final long   serialVersionUID = -655176892106543560L;

    @SequenceGenerator(name = "EnvironmentProperty_Gen", sequenceName = "environment_property_sequence")
    @Id
    @GeneratedValue(generator = "EnvironmentProperty_Gen", strategy = GenerationType.AUTO)
    @Column(name = "ID")
    private Integer             id;
    
    /**
     * Backticks quote the column name, because KEY is a reserved word in some SQL dialects.
     */
    @Column(name = "`KEY`")
    private String              key;
    
    @Column(name = "VALUE")
    private String              value;
    
    @JoinColumn(name = "PROPERTY_FILE_ID", referencedColumnName = "ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private PropertyFile        propertyFile;

    @JoinColumn(name = "ENVIRONMENT_ID", referencedColumnName = "ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private Environment         environment;

    /**
     * The server is joined on its DISPLAY_NAME column, not on an ID.
     */
    @JoinColumn(name = "SERVER_ID", referencedColumnName = "DISPLAY_NAME")
    @ManyToOne(fetch = FetchType.LAZY)
    private Server              server;

    /**
     * type, valueFormat and helpText are transient, so a loaded entity has a null valueFormat
     * until getValueFormat rebuilds it from the stored prefix.
     */
    @Transient
    private String              type;
    
    @Transient
    private ValueFormat         valueFormat;

    @Transient
    private String              helpText;
    
    public EnvironmentProperty()
    {

    }

    public EnvironmentProperty(String key, String value)
    {
        this(key, value, (String) null);
    }

    /**
     * Stores the trimmed value as given, without encrypting it, and then infers the format from
     * its prefix, so a value that is already prefixed is recognised as ENCRYPTED or PASSWORD.
     */
    public EnvironmentProperty(String key, String value, String type)
    {
        this();

        this.key = key == null ? "" : key.trim();
        this.value = value == null ? "" : value.trim();
        this.type = type;
        this.valueFormat = restoreFormat();
    }

    public EnvironmentProperty(String key, String value, ValueFormat valueFormat)
    {
        this(key, value, null, valueFormat, null);
    }

    public EnvironmentProperty(String key, String value, ValueFormat valueFormat, String helpText)
    {
        this(key, value, null, valueFormat, helpText);
    }

    /**
     * key and valueFormat are assigned before setValue, because setValue picks the format from
     * valueFormat and builds the cipher key from key.
     */
    public EnvironmentProperty(String key, String value, String type, ValueFormat valueFormat, String helpText)
    {
        this();

        this.key = key == null ? "" : key.trim();
        this.type = type;
        this.valueFormat = valueFormat;
        this.helpText = helpText == null ? "" : helpText.trim();
        setValue(value);
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        // Null becomes an empty string. Because the key is part of the cipher key, a value
        // encrypted under an old key is decrypted with whatever key is current at read time.
        this.key = key == null ? "" : key.trim();
    }

    @XmlTransient
    public String getValue()
    {
        // The choice depends on the stored prefix, not on valueFormat, and the ENC prefix is
        // tested before the PWD prefix; a null or blank value is returned unchanged.
        if (this.value != null && !this.value.trim().isEmpty() && checkEncriptedValue())
        {
            return decryptValue(EncryptionUtils.PREFIX_ENC);
        } else if (this.value != null && !this.value.trim().isEmpty() && checkPasswordValue())
        {
            return decryptValue(EncryptionUtils.PREFIX_PWD);
        } else
        {
            return this.value;
        }
    }

    public void setValue(String value)
    {
        try
        {
            // A null value is encrypted as an empty string in both encrypted formats; plain text
            // stores it trimmed, with null stored as an empty string.
            if(isEncryptedFormat())
            {
                encryptValue( value != null ? value.trim() : "" , EncryptionUtils.PREFIX_ENC); 
            }
            else if(isPasswordFormat())
            {
                encryptValue( value != null ? value.trim() : "" , EncryptionUtils.PREFIX_PWD);  
            }
            else
            {
                this.value = value != null ? value.trim() : "";
            }
        }
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
            // Replaces the value with a marker text that has no prefix, so getValue returns the
            // marker as plain text.
            this.value = "!Error on encryption operation!";
        }
    }

    /**
     * Returns a mask instead of the clear text value whenever a value is set.
     *
     * @return The masked password
     */
    @MaskedMethod
    @XmlTransient
    public String getMaskedValue()
    {
        // Any non-empty value, whatever its format, comes back as
        // SecurityConstants.NOT_A_PASSWORD; null or an empty string is passed through.
        final String value = getValue();
        if (value != null && !value.isEmpty())
        {
            return SecurityConstants.NOT_A_PASSWORD;
        } else
        {
            return value;
        }
    }

    @MaskedMethod
    public void setMaskedValue(String value)
    {
        // Receiving the placeholder back leaves the stored value untouched, so a masked value can
        // round-trip without being overwritten.
        if (!SecurityConstants.NOT_A_PASSWORD.equals(value))
        {
            setValue(value);
        }
    }

    /**
     * @return The "raw" value ie without any password or encryption handling
     */
    @XmlElement(name = "value")
    public String getRawValue()
    {
        return value;
    }
    
    /**
     * Sets the stored value as is, without any password or encryption handling.
     *
     * @param value
     */
    public void setRawValue(String value)
    {
        this.value = value;
    }
    
    public void setValueFormat(ValueFormat valueFormat)
    {
        this.valueFormat = valueFormat;
    }
    
    @XmlTransient
    public ValueFormat getValueFormat()
    {
        // Rebuilds the format once from the stored prefix and caches it.
        if(valueFormat == null)
        {
            valueFormat = restoreFormat();
        }
        return valueFormat;
    }

    @XmlTransient
    public boolean isEncryptedFormat()
    {
        return getValueFormat() == ValueFormat.ENCRYPTED;
    }

    public void setEncryptedFormat(boolean encrypted)
    {
        // Reads the plain value, switches the format, and then stores the value again; true on
        // plain "abc" stores the ENC prefix plus ciphertext, and false turns it back into "abc".
        String value = getValue();
        if(encrypted)
        {
            valueFormat = ValueFormat.ENCRYPTED;
        }
        else
        {
            valueFormat = ValueFormat.PLAIN_TEXT;
        }
        setValue(value);
    }
    
    @XmlTransient
    public boolean isPasswordFormat()
    {
        return getValueFormat() == ValueFormat.PASSWORD;
    }

    public void setPasswordFormat(boolean password)
    {
        // Works like setEncryptedFormat, but toggles between PASSWORD and PLAIN_TEXT.
        String value = getValue();
        if(password)
        {
            valueFormat = ValueFormat.PASSWORD;
        }
        else
        {
            valueFormat = ValueFormat.PLAIN_TEXT;
        }
        setValue(value);
    }

    private boolean checkEncriptedValue()
    {
        // A match needs a non-blank stored value, a non-blank prefix, and a trimmed value that
        // starts with that prefix.
        return this.value != null && !this.value.trim().isEmpty()
                && EncryptionUtils.PREFIX_ENC != null && !EncryptionUtils.PREFIX_ENC.trim().isEmpty()
                && this.value.trim().startsWith(EncryptionUtils.PREFIX_ENC);
    }
    
    private boolean checkPasswordValue()
    {
        return this.value != null && !this.value.trim().isEmpty()
                && EncryptionUtils.PREFIX_PWD != null && !EncryptionUtils.PREFIX_PWD.trim().isEmpty()
                && this.value.trim().startsWith(EncryptionUtils.PREFIX_PWD);
    }

    /**
     * @return the id
     */
    public Integer getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id)
    {
        this.id = id;
    }

    @XmlTransient
    public Environment getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(Environment environment)
    {
        this.environment = environment;
    }

    @XmlTransient
    public PropertyFile getPropertyFile()
    {
        return propertyFile;
    }

    public void setPropertyFile(PropertyFile propertyFile)
    {
        this.propertyFile = propertyFile;
    }

    /**
     * @return the server
     */
    @XmlTransient
    public Server getServer()
    {
        return server;
    }

    /**
     * @param server the server to set
     */
    public void setServer(Server server)
    {
        this.server = server;
    }

    @XmlTransient
    public String getHelpText()
    {
        return helpText;
    }

    public void setHelpText(String helpText)
    {
        this.helpText = helpText;
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // this shouldn't happen, since we are Cloneable
            return null;
        }
    }
    
    @Override
    public int compareTo(EnvironmentProperty o){
    	// Uses the natural, case-sensitive String order of the keys.
    	return this.getKey().compareTo(o.getKey());
    }

    private ValueFormat restoreFormat(){
        // When a value could match both prefixes, ENCRYPTED takes precedence over PASSWORD.
        if(checkEncriptedValue())
        {
            return ValueFormat.ENCRYPTED;
        }
        if(checkPasswordValue())
        {
            return ValueFormat.PASSWORD;
        }
        return ValueFormat.PLAIN_TEXT;
    }

    private void encryptValue(String value, String prefix)
    {
        try{
            // The cipher key is EncryptionUtils.ENCRYPTION_KEY joined with this property's key,
            // and the prefix is prepended so getValue and restoreFormat can detect the format
            // later.
            this.value = prefix + EncryptionUtils.encryptValue(EncryptionUtils.ENCRYPTION_KEY + key, value);
        }catch(Exception e){
        	log.error(e.getMessage(), e);
            this.value = "!Error on encryption operation!";
        }
    }
    
    private String decryptValue(String prefix)
    {
        String decriptedValue = "";
        try{
            // Removes exactly the prefix's length before decrypting; a failure returns a marker
            // text instead of throwing.
            decriptedValue = EncryptionUtils.decryptValue(EncryptionUtils.ENCRYPTION_KEY + key, value.substring(prefix.length()));
        }catch(Exception e){
        	log.error(e.getMessage(), e);
        	decriptedValue = "!Error on decryption operation!";
        }
        return decriptedValue;
    }

    @Override
    public String toString()
    {
        try
        {
            // Falls back to Object.toString if BeanAuditer throws.
            return BeanAuditer.toText(this);
        }
        catch(Exception e)
        {
            return super.toString();
        }
    }

}
