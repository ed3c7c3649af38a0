package com.jalvilia.rapiddeploy.utilities.crypto;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.bc.BcX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CertificateHelper {
	
	private static final Log log = LogFactory.getLog(CertificateHelper.class);
	
    /**
     * Names of key manager algorithms, keystore types, SSL contexts and certificate types for
     * callers; only X509, DSA, RSA and PKIX are used here.
     */
    public static final String SUN_X509       = "SunX509";
    public static final String IBM_X509       = "IbmX509";
    public static final String PKCS12         = "PKCS12";
    public static final String JKS            = "JKS";
    public static final String JCEKS          = "JCEKS";
    public static final String SSL            = "SSL";
    public static final String TLS            = "TLS";
    public static final String X509           = "X.509";
    private static final String DSA            = "DSA";
    private static final String RSA            = "RSA";
    private static final String PKIX          = "PKIX";
	
	/**
	 * 
	 * @param keysize
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static KeyPair createRSAKeyPair(int keysize) throws NoSuchAlgorithmException {
		
		return createKeyPair(RSA, keysize);
	}
	
	/**
	 * 
	 * @param keysize
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static KeyPair createDSAKeyPair(int keysize) throws NoSuchAlgorithmException {
		
		return createKeyPair(DSA, keysize);
	}
	
	/**
	 * 
	 * @param algorithm
	 * @param keysize
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static KeyPair createKeyPair(String algorithm, int keysize) throws NoSuchAlgorithmException {
		
		if (log.isDebugEnabled()) {
			log.debug("createKeyPair");
		}
		
		// Throws NoSuchAlgorithmException for an unknown algorithm; an unsupported keysize makes
		// initialize throw InvalidParameterException.
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
		keyGen.initialize(keysize);
		
		return keyGen.genKeyPair();
	}
	
	/**
	 * 
	 * @param keyPair
	 * @param name
	 * @param notBefore
	 * @param notAfter
	 * @return
	 * @throws CertificateException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws InvalidKeyException
	 * @throws OperatorCreationException 
	 * @throws IllegalStateException 
	 */
	public static X509Certificate createSelfSignedCertificate(KeyPair keyPair, X500Name name, Date notBefore, Date notAfter) throws CertificateException, IOException, NoSuchAlgorithmException, InvalidKeyException, IllegalStateException, SignatureException, OperatorCreationException {
		
        // Issuer and subject are the same name, so the certificate names itself and is signed with
        // its own private key.
        X500Name issuerDN = name;
        X500Name subjectDN = name;
		// The serial comes from the nanosecond clock, so two certificates made in the same JVM get
		// different serials; across machines no uniqueness holds.
		BigInteger serialNumber = BigInteger.valueOf(System.nanoTime());
        
		PrivateKey caPrivKey = keyPair.getPrivate();
        PublicKey pubKey = keyPair.getPublic();
        
        X509v3CertificateBuilder certificateBuilder = new X509v3CertificateBuilder(
        		issuerDN,
				serialNumber,
				notBefore,
				notAfter,
				subjectDN,
				SubjectPublicKeyInfo.getInstance(pubKey.getEncoded()));
        
        // Generate SKI & AKI
        certificateBuilder.addExtension(Extension.subjectKeyIdentifier, false, createSubjectKeyIdentifier(pubKey));
        // The authority key identifier is derived from the same public key as the subject key
        // identifier, as a self-signed certificate requires.
        certificateBuilder.addExtension(Extension.authorityKeyIdentifier, false, createAuthorityKeyIdentifier(pubKey));
        
        // Extensions --------------------------
        
        // Build Basic Constraint Extension for CA
        BasicConstraints basicConstraint = new BasicConstraints(true);
        // Basic constraints are marked critical with CA=true, so the result can sign other
        // certificates.
        certificateBuilder.addExtension(Extension.basicConstraints, true, basicConstraint);
        
        // -------------------------------------
        
        X509CertificateHolder certificate = certificateBuilder.build(createSigner(caPrivKey));
		
		return new JcaX509CertificateConverter().getCertificate(certificate);
	}
	
	/**
	 * 
	 * @param key
	 * @return
	 * @throws IOException
	 */
	private static SubjectKeyIdentifier createSubjectKeyIdentifier(Key key) throws IOException {
		ASN1InputStream is = null;
		
		try {
			is = new ASN1InputStream(new ByteArrayInputStream(key.getEncoded()));
			// The encoded key must be an X.509 SubjectPublicKeyInfo sequence; passing a private
			// key's encoding here would not parse as one.
			ASN1Sequence seq = (ASN1Sequence) is.readObject();
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(seq);
			return new BcX509ExtensionUtils().createSubjectKeyIdentifier(info);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
	
	/**
	 * 
	 * @param key
	 * @return
	 * @throws IOException
	 */
	private static AuthorityKeyIdentifier createAuthorityKeyIdentifier(Key key) throws IOException {
		ASN1InputStream is = null;
		
		try {
			is = new ASN1InputStream(new ByteArrayInputStream(key.getEncoded()));
			ASN1Sequence seq = (ASN1Sequence) is.readObject();
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(seq);
			return new BcX509ExtensionUtils().createAuthorityKeyIdentifier(info);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
    
    /**
     * 
     * @param privateKey
     * @return
     * @throws OperatorCreationException
     * @throws IOException
     */
    public static ContentSigner createSigner(PrivateKey privateKey) throws OperatorCreationException, IOException {
    	AlgorithmIdentifier sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256WithRSAEncryption");
        AlgorithmIdentifier digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);
        
		// The signature is always SHA-256 with RSA, so a DSA private key makes this call fail.
		return new BcRSAContentSignerBuilder(sigAlgId, digAlgId).build(PrivateKeyFactory.createKey(privateKey.getEncoded()));
    }
	
	/**
	 * 
	 * @param ksType
	 * @param entryAlias
	 * @param privKey
	 * @param pkPasswd
	 * @param chain
	 * @param ksFile
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void exportKeyStore(String ksType, String entryAlias, PrivateKey privKey, String pkPasswd, Certificate[] chain, File ksFile, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		
		// A new keystore overwrites ksFile; the stream is closed by the overload that finally
		// writes it.
		exportKeyStore(ksType, entryAlias, privKey, pkPasswd, chain, new FileOutputStream(ksFile), ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param entryAlias
	 * @param privKey
	 * @param pkPasswd
	 * @param chain
	 * @param os
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void exportKeyStore(String ksType, String entryAlias, PrivateKey privKey, String pkPasswd, Certificate[] chain, OutputStream os, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		exportKeyStore(ksType, entryAlias, privKey, pkPasswd, chain, null, os, ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param certAlias
	 * @param newCert
	 * @param ksFile
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void exportKeyStore(String ksType, String certAlias, Certificate newCert, File ksFile, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		exportKeyStore(ksType, certAlias, newCert, new FileOutputStream(ksFile), ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param certAlias
	 * @param newCert
	 * @param os
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void exportKeyStore(String ksType, String certAlias, Certificate newCert, OutputStream os, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		exportKeyStore(ksType, certAlias, null, null, null, newCert, os, ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param alias
	 * @param privKey
	 * @param pkPasswd
	 * @param chain
	 * @param newCert
	 * @param os
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void exportKeyStore(String ksType, String alias, PrivateKey privKey, String pkPasswd, Certificate[] chain, Certificate newCert, OutputStream os, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		
		if (log.isDebugEnabled()) {
			log.debug("exportKeyStore");
		}
		
		try {
			KeyStore ks = KeyStore.getInstance(ksType);
			// Loading with a null stream creates an empty keystore, so the output holds only the
			// entries added here.
			ks.load(null, null);
			
			if (privKey != null) {
				// pkPasswd must not be null when a private key is given, and ksPasswd must not be
				// null for the store.
				ks.setKeyEntry(alias, privKey, pkPasswd.toCharArray(), chain);
			}
			if (newCert != null) {
				ks.setCertificateEntry(alias, newCert);
			}
			
			ks.store(os, ksPasswd.toCharArray());
		} finally {
			// The caller's stream is always closed, even after a failure.
			os.close();
		}
	}
	
	/**
	 * 
	 * @param ksType
	 * @param entryAlias
	 * @param privKey
	 * @param pkPasswd
	 * @param chain
	 * @param ksFile
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void appendKeyStore(String ksType, String entryAlias, PrivateKey privKey, String pkPasswd, Certificate[] chain, File ksFile, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		appendKeyStore(ksType, entryAlias, privKey, pkPasswd, chain, null, ksFile, ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param certAlias
	 * @param newCert
	 * @param ksFile
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void appendKeyStore(String ksType, String certAlias, Certificate newCert, File ksFile, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		appendKeyStore(ksType, certAlias, null, null, null, newCert, ksFile, ksPasswd);
	}
	
	/**
	 * 
	 * @param ksType
	 * @param alias
	 * @param privKey
	 * @param pkPasswd
	 * @param chain
	 * @param newCert
	 * @param ksFile
	 * @param ksPasswd
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static void appendKeyStore(String ksType, String alias, PrivateKey privKey, String pkPasswd, Certificate[] chain, Certificate newCert, File ksFile, String ksPasswd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		
		// The whole existing keystore is read into memory before ksFile is reopened for writing;
		// reversing the order would truncate the file before it was read.
		InputStream is = null;
		OutputStream os = null;
		
		try {
			is = new FileInputStream(ksFile);
			KeyStore ks = KeyStore.getInstance(ksType);
			// ksPasswd must match the existing keystore's password, or the load fails and the file
			// is left untouched.
			ks.load(is, ksPasswd.toCharArray());
			
			if (privKey != null) {
				ks.setKeyEntry(alias, privKey, pkPasswd.toCharArray(), chain);
			}
			if (newCert != null) {
				ks.setCertificateEntry(alias, newCert);
			}
			
			try {
				// An entry with an existing alias is replaced rather than added.
				os = new FileOutputStream(ksFile);
				ks.store(os, ksPasswd.toCharArray());
			} finally {
				IOUtils.closeQuietly(os);
			}
			
		} finally {
			IOUtils.closeQuietly(is);
		}
		
	}
	
	/**
	 * 
	 * @param ksType
	 * @param is
	 * @param passwd
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static KeyStore loadKeyStore(String ksType, InputStream is, String passwd) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		
		try {
			KeyStore ks = KeyStore.getInstance(ksType);
			
			// A null password still loads the keystore but skips its integrity check.
			char[] charPasswd = passwd != null ? passwd.toCharArray() : null;
			
			ks.load(is, charPasswd);
			
			return ks;
		} finally {
			if (is != null) {
				// The passed stream is always closed, whether loading succeeds or fails.
				is.close();
			}
		}
	}
	
	/**
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
    public static PKCS10CertificationRequest loadPKCS10(InputStream is) throws IOException {
		
		if (log.isDebugEnabled()) {
			log.debug("loadPKCS10");
		}
		
		InputStreamReader isr = null;
		PEMParser pp = null;
		
		try {
			isr = new InputStreamReader(is);
			pp = new PEMParser(isr);
			
			// Only the first PEM object is read; a different object type causes a
			// ClassCastException.
			return (PKCS10CertificationRequest) pp.readObject();
		} finally {
			IOUtils.closeQuietly(pp);
			IOUtils.closeQuietly(is);
		}
    }
    
    /**
     * 
     * @param object
     * @param os
     * @throws IOException
     */
	public static void writeToPEM(Object object, OutputStream os) throws IOException {
		JcaPEMWriter pemWrt = new JcaPEMWriter(new OutputStreamWriter(os));
		try {
			pemWrt.writeObject(object);
			pemWrt.flush();
		} finally {
			if (pemWrt != null){
				// Closing the writer also closes the caller's OutputStream.
				pemWrt.close();
			}
		}
	}
	
	/**
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static Object readFromPEM(InputStream is)throws IOException {
		
		PEMParser pemParser = new PEMParser(new InputStreamReader(is));
		try {
			return pemParser.readObject();
		} finally {
			if (pemParser != null) {
				pemParser.close();
			}
		}
	}
    
	/**
     * Builds an X.500 name from the given distinguished name components.
     * 
     * @return
     */
    public static X500Name createDefaultPrincipal(String country, String state, String postalCode, String locality, String organization, String organizationUnit, String commonName) {

        // Values are appended without escaping, so a comma or equals sign inside one changes how
        // the name parses; a null value becomes the text "null".
        StringBuilder sb = new StringBuilder();
        
        sb.append("C=");
        sb.append(country);

        sb.append(", ST=");
        sb.append(state);

        sb.append(", POSTALCODE=");
        sb.append(postalCode);

        sb.append(", L=");
        sb.append(locality);

        sb.append(", O=");
        sb.append(organization);

        sb.append(", OU=");
        sb.append(organizationUnit);

        sb.append(", CN=");
        sb.append(commonName);

        return new X500Name(sb.toString());
    }
    
    /**
     * 
     * @param certificate
     * @return
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public static String createMD5checksum(Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException, IOException {
    	
    	if (certificate != null) {
    		return FileServices.getHexPresentation(JCEHelper.createHashValue(certificate.getEncoded(), "MD5"));
    	}
    	// A null certificate gives an empty string instead of an exception.
    	return new String();
    }
	
	/**
     * 
     * @param certChain
     * @param checkValidity
     * @return
     * @throws CertPathValidatorException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
	public static PKIXCertPathValidatorResult validateCertChain(List<Certificate> certChain, boolean checkValidity) throws CertPathValidatorException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, CertificateException {
		
		// The validity dates are checked against the current time before path validation, and any
		// expired certificate throws here.
		if (checkValidity) {
			for (Certificate certificate : certChain) {
				if (certificate instanceof X509Certificate) {
					((X509Certificate)certificate).checkValidity();
				}
			}
		}
		
        // Create an instance of the CertificateFactory class for X509 type certificates.
        CertificateFactory cf = CertificateFactory.getInstance(X509);
        // Generate a CertPath object to represent the X509CertificateChain
        CertPath cp = cf.generateCertPath(certChain);

        // Create a CertPathValidator Object
        CertPathValidator cpv = CertPathValidator.getInstance(PKIX);

        // Create a TrustAnchor Object
        TrustAnchor anchor = new TrustAnchor((X509Certificate)certChain.get(certChain.size() - 1), null);
        // The last certificate in the list is trusted as the anchor, so the chain must run from
        // leaf to root and must not be empty.
        PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
        // Revocation is not checked, so no CRL or OCSP lookup is made.
        params.setRevocationEnabled(false);

        // Validate the CertPath
        return (PKIXCertPathValidatorResult) cpv.validate(cp, params);
    }
    
    /**
     * 
     * @param cert
     * @return
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static boolean isSelfSigned(Certificate cert) throws CertificateException, NoSuchAlgorithmException,
	        NoSuchProviderException {
		try {
			// Try to verify certificate signature with its own public key
			PublicKey key = cert.getPublicKey();
			// Only signature and key failures mean false; a certificate signed with an unsupported
			// algorithm throws to the caller instead.
			cert.verify(key);
			return true;
		} catch (SignatureException sigEx) {
			// Invalid signature --> not self-signed
			return false;
		} catch (InvalidKeyException keyEx) {
			// Invalid key --> not self-signed
			return false;
		}
	}
    
}
