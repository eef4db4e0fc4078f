package com.meltenix.sl.an.pau.comun;

public class Constantes {
  public static final String VERSION="0.3b";
  
  public static final String AUT_SIG="AUT_SIG";
  
  /**
   * Conjunto de respuestas posibles de la autenticaci&oacute;n.
   * <UL>
   * <LI><b>ERR_SESION</b>, cuando se elige una sesi&oacute;n err&oacute;nea</LI>
   * <LI><b>INICIO_SESION</b>, iniciar la sesi&oacute;n de autenticaci&oacute;n</LI>
   * <LI><b>ERR_INVALIDO</b>, se inicia el proceso de autenticaci&oacute;n de nuevo</LI>
   * <LI><b>OK</b>, usuario autenticado con &eacute;xito</LI>
   * </UL>
   */
  public static final String AUT_OK="AUT_OK";
  public static final String AUT_FALLO="AUT_FALLO";
  public static final String ERR_SESION="ERR_SESION";
  public static final String DESC_ERR_SESION="La sesion no existe o ha expirado.";
  public static final String INICIO_SESION="INICIO_SESION";
  public static final String DESC_INICIO_SESION="Iniciada la sesión de autenticación con el servidor.";
  public static final String OK="OK";
  public static final String DESC_OK_TOTAL="Usuario autenticado con éxito.";
  public static final String ERR_INVALIDO="ERR_INVALIDO";
  public static final String DESC_ERR_INVALIDO="Validación Incorrecta";
  
  /**
   * Prefijos de las etiquetas de los par&aacute;metros del formulario que puede a&ntilde;adirse a las peticiones.
   * <UL>
   * <LI><b>PARAMETRO1</b>, datos adicionales etiquetados con PARAM1</LI>
   * <LI><b>PARAMETRO2</b>, datos adicionales etiquetados con PARAM2</LI>
   * <LI><b>PARAMETRO3</b>, datos adicionales etiquetados con PARAM3</LI>
   * <LI><b>PARAMETRO4</b>, datos adicionales etiquetados con PARAM4</LI>
   * </UL>
   */	
  public static final String PARAMETRO1="PARAM1";
  public static final String PARAMETRO2="PARAM2";
  public static final String PARAMETRO3="PARAM3";
  public static final String PARAMETRO4="PARAM4";
  
  /**
   * Prefijo de las claves de las nuevas propiedades que pueden a&ntilde;adirse a las peticiones.
   * <UL>
   * <LI><b>PREF_PARAMADIC_CLAVE</b>, clave de un dato adicional.</LI>
   * <LI><b>PREF_PARAMADIC_VALOR</b>, valor de un dato adicional.</LI>
   * </UL>
   */
  public static final String PREF_PARAMADIC_CLAVE="keyParamForm";
  public static final String PREF_PARAMADIC_VALOR="valParamForm";
  /**
   * Etiqueta de la clave de un paso adicional.
   */
  public static final String ETIQ_PASOADIC_CLAVE="pasoAdicional";
  
  /**
   * Indicadores del paso más antiguo y más reciente que hay en el conjunto de pasos que puede asignarse a una validación.
   */
public static final String PASO_INICIAL="PASO_INICIAL";
public static final String PASO_FINAL="PASO_FINAL";

    /**
     * Códigos de error comunes en el conjunto de los webservices de validación.
     * <UL>
     * <LI><b>CODIGO_ERROR_V_PAUxxxx_EXT</b>, descripción del código de error.</LI>
     * </UL>
     */
    public static final String CODIGO_ERROR_V_PAU0000="PAU0000";
    public static final String CODIGO_ERROR_V_PAU0001="PAU0001";
    public static final String CODIGO_ERROR_V_PAU0002="PAU0002";
    public static final String CODIGO_ERROR_V_PAU0003="PAU0003";
    public static final String CODIGO_ERROR_V_PAU0004="PAU0004";
    public static final String CODIGO_ERROR_V_PAU0005="PAU0005";
    public static final String CODIGO_ERROR_V_PAU0006="PAU0006";
    public static final String CODIGO_ERROR_V_PAU0007="PAU0007";
    public static final String CODIGO_ERROR_V_PAU0008="PAU0008";
    public static final String CODIGO_ERROR_V_PAU0009="PAU0009";
    
    /**
     * CodigosExtendidos de error
     */
    
    public static final String CODIGO_ERROR_V_PAU0000_EXT="ERROR BASICO";
    public static final String CODIGO_ERROR_V_PAU0001_EXT="ERROR DE USUARIO Y CONTROLADOR";
    public static final String CODIGO_ERROR_V_PAU0002_EXT="ERROR DE ACCESO A DATOS DEL USUARIO";
    public static final String CODIGO_ERROR_V_PAU0003_EXT="ERROR AL INSTANCIAR EL CONTROLADOR SOLICITADO";
    public static final String CODIGO_ERROR_V_PAU0004_EXT="ERROR DESCONOCIDO DEL CONTROLADOR";
    public static final String CODIGO_ERROR_V_PAU0005_EXT="ERROR DESCONOCIDO EN MODOP";
    public static final String CODIGO_ERROR_V_PAU0006_EXT="ERROR PARAMETRO DE ORIGEN EN INICIO SESION";
    public static final String CODIGO_ERROR_V_PAU0007_EXT="ERROR FORMATO DE PARAMETRO INCORRECTO";
    public static final String CODIGO_ERROR_V_PAU0008_EXT="ERROR USUARIO BLOQUEADO";
    public static final String CODIGO_ERROR_V_PAU0009_EXT="ERROR FALTAN PARAMETROS O SON INCORRECTOS";
  
    /**
     * Códigos de retorno de los errores de integridad.
     * <UL>
     * <LI><b>RETORNO_EIC_IP</b>, indica un error de direcci&oacute;n IP de la conexi&oacute;n.</LI>
     * <LI><b>RETORNO_EIC_CONTRASENA</b>, indica un error de validaci&oacute;n de la contrase&ntilde;a de la conexi&oacute;n.</LI>
     * <LI><b>RETORNO_EIC_HMAC</b>, indica un error de validaci&oacute;n del HMAC enviado.</LI>
     * <LI><b>RETORNO_EIC_CERTIFICADO</b>, indica un error del certificado de la conexi&oacute;n</LI>
     * <LI><b>DESC_EIC_GENERICO</b>, indica la descripci&oacute;n gen&eacute;rica de un error de integridad.</LI>
     * </ul>
     */
    public static final String RETORNO_EIC_INDETERMINADO="EIC0001";
    public static final String RETORNO_EIC_IP="EIC0002";
    public static final String RETORNO_EIC_CONTRASENA="EIC0003";
    public static final String RETORNO_EIC_HMAC="EIC0004";
    public static final String RETORNO_EIC_CERTIFICADO="EIC0005";
    public static final String DESC_EIC_GENERICO="Se ha producido un error al validar la corrección de las comunicacioes.";
    public static final String DESC_EIN_GENERICO="Se ha producido un error interno en el servidor";
    
    /**
     * Códigos de retorno de los errores internos.
     * <UL>
     * <LI><b>RETORNO_EIN_SESION</b>, indica un error de apertura de sesi&oacute;n.</LI>
     * <LI><b>RETORNO_EIN_GRAFO</b>, indica un error de a&ntilde;adido o elecci&oacute;n de grafo de autenticaci&oacute;n.</LI>
     * <LI><b>RETORNO_EIN_GENERICO</b>, indica un error interno indeterminado.</LI>
     * <LI><b>RETORNO_EIN_AUTFRONT</b>, indica un error autenticando en el frontend para realizar los siguientes pasos.</LI>
     * </ul>
     */    
    public static final String RETORNO_EIN_SESION="EIN0001";
    public static final String RETORNO_EIN_GRAFO="EIN0002";
    public static final String RETORNO_EIN_GENERICO="EIN0003";
    public static final String RETORNO_EIN_AUTFRONT="EIN0004";
    
    /**
     * Códigos de retorno de los errores de par&aacute;metros de la petici&oacute;n.
     * <UL>
     * <LI><b>RETORNO_PAR_NULO</b>, indica un error de que alg&uacute;n par&aacute;metro es <b><code>null</code></b>.</LI>
     * <LI><b>RETORNO_PAR_INCORRECTO</b>, indica un error de formato de alg&uacute;n par&aacute;metro.</LI>
     * </ul>
     */    
    public static final String RETORNO_PAR_NULO="PAR0001";
    public static final String RETORNO_PAR_INCORRECTO="PAR0002";
    
    /**
     * Códigos de retorno de los errores de integridad de la petici&oacute;n.
     * <UL>
     * <LI><b>RETORNO_PET_SECNOPERMITIDA</b>, indica un error de identificaci&oacute;n de la operaci&oacute;n.</LI>
     * <LI><b>RETORNO_PET_SESNOEXISTE</b>, indica que la sesi&oacute;n no existe o ha caducado.</LI>
     * <LI><b>RETORNO_PET_PASOEXPIRADO</b>, indica que el paso ha expirado.</LI>
     * <LI><b>RETORNO_PET_PASOINVALIDO</b>,indica que el paso solicitado no es v&aacute;lido.</LI>
     * <LI><b>RETORNO_PET_SECNOSIMPLE</b>,indica que la secuencia seleccionada para una autenticaci&oacute;n simple no existe.</LI>
     * </ul>
     */  
    public static final String RETORNO_PET_SECNOPERMITIDA="PET0001";
    public static final String RETORNO_PET_SESNOEXISTE="PET0002";
    public static final String RETORNO_PET_PASOEXPIRADO="PET0003";
    public static final String RETORNO_PET_PASOINVALIDO="PET0004";
    public static final String RETORNO_PET_SECNOSIMPLE="PET0005";
}
