/*
 * Runs Drools 5 rules loaded from the classpath under urlPrefix and caches each compiled knowledge
 * base so later calls with the same path reuse it. Every executeRules call goes through
 * getSession, which picks a resource type from the path's extension. Next comes readKnowledgeBase,
 * which checks the shared kbaseMap cache and calls realReadKnowledgeBase only on a miss. Each call
 * then gets a fresh stateless session over the cached base, runs the given objects through it and
 * returns those same objects, so rule results reach the caller only through changes the rules make
 * to them. Parameter names are never passed to the engine.
 */
package ins.framework.rule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.DecisionTableConfiguration;
import org.drools.builder.DecisionTableInputType;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderError;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatelessKnowledgeSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * drools5实现类
 * 
 */
public class Drools5RuleServiceImpl implements RuleService {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(Drools5RuleServiceImpl.class);

    /**
     * 知识库缓存
     */
    private final Map<String, KnowledgeBase> kbaseMap = new ConcurrentHashMap<String, KnowledgeBase>();
    
    /**
     * 规则文件所在类路径前缀 以“/”结尾
     */
    private String urlPrefix;

    /**
     * @return the urlPrefix
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }
    
    /**
     * @param urlPrefix the urlPrefix to set
     */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
    
    @Override
    public Map<String, Object> executeRules(Map<String, Object> map,
            String url) {
        try {
            StatelessKnowledgeSession ksession = getSession(url);
            // The stateless session inserts every map value as a fact and fires the rules in one
            // call; the keys are not used, and the same map is returned.
            ksession.execute(map.values());
            return map;
        } catch (Exception e) {
            // Any failure, including a rule file that does not compile, reaches the caller as an
            // IllegalStateException with the cause kept.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public Object executeRules(String name, Object object, String url) {
        // The single name is passed as both input and output name; neither is used by this engine,
        // so this is the same as running the object alone.
        return executeRules(name, name, object, url);
    }

    @Override
    public Object executeRules(String inputName, String outputName, Object inputObject,
            String url) {
        try {
            StatelessKnowledgeSession ksession = getSession(url);
            ksession.execute(inputObject);
            return inputObject;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private StatelessKnowledgeSession getSession(String url)
            throws IOException {
        // 优先后缀匹配
        String extensionName = getFileExt(url);
        KnowledgeBase kbase;
        // The extension chooses the resource type; the third argument "xls" or "xlsx" selects the
        // decision-table branch in realReadKnowledgeBase and also becomes part of the cache key.
        if ("drl".equalsIgnoreCase(extensionName)) {
            kbase = readKnowledgeBase(url, ResourceType.DRL,"");
        } else if ("xls".equalsIgnoreCase(extensionName)) {
            kbase = readKnowledgeBase(url, ResourceType.DTABLE,"xls");
        } else if ("xlsx".equalsIgnoreCase(extensionName)) {
            kbase = readKnowledgeBase(url, ResourceType.DTABLE,"xlsx");
        } else if ("pkg".equalsIgnoreCase(extensionName)) {
            kbase = readKnowledgeBase(url, ResourceType.PKG,"");
        } else {
            // With no recognised extension the path is treated as a compiled package with ".pkg"
            // appended, e.g. "rules/base" loads "rules/base.pkg" and "rules/a.txt" loads
            // "rules/a.txt.pkg".
            kbase = readKnowledgeBase(url + ".pkg", ResourceType.PKG,"");
        }
        return kbase.newStatelessKnowledgeSession();
    }

    /**
     * 取出文件后缀名
     * 
     * @param fileName
     *            文件名
     * @return 不含.符号的文件后缀名称
     */
    private String getFileExt(String fileName) {
        File file = new File(fileName);
        String lastName = file.getName();
        // Only the last path segment is checked, so a dot in a directory name does not count.
        int pos = lastName.lastIndexOf(".");
        String fileExt = "";
        if (pos > -1) {
            fileExt = lastName.substring(pos + 1);
            // A worksheet selector after "!" is cut off, e.g. "rules/a.xls!Sheet1" gives the name
            // "a.xls!Sheet1", then "xls!Sheet1", then "xls"; a name with no dot gives the empty
            // string.
            pos = fileExt.indexOf("!");
            if (pos > -1) {
                fileExt = fileExt.substring(0, pos);
            }
        }
        return fileExt;
    }

    private KnowledgeBase readKnowledgeBase(String urlPath, ResourceType resourceType,String excelType)
            throws IOException {
        // The key joins path, resource type and excel type with "|", so one path read as different
        // types is cached separately, and because the "!sheet" part stays in the path, each sheet
        // of one workbook gets its own knowledge base.
        String key = urlPath+"|"+resourceType+"|"+excelType;

        KnowledgeBase kbase = kbaseMap.get(key);
        if (kbase == null) {
            // The map is read again under the lock so threads that missed together build the base
            // only once; builds for all keys share this one lock object. A build that throws
            // stores nothing, so the next call tries again.
            synchronized (Object.class) {
                kbase = kbaseMap.get(key);
                if (kbase == null) {
                    kbase = realReadKnowledgeBase(urlPath, resourceType,excelType);
                    kbaseMap.put(key, kbase);
                }
            }
        }
        return kbase;
    }

    private KnowledgeBase realReadKnowledgeBase(String urlPath, ResourceType resourceType,String excelType)
            throws IOException {
        KnowledgeBase kbase = null;
        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory
                .newKnowledgeBuilder();
        LOGGER.debug("Load rule [{}]", urlPath);
        // Only the "xls" branch supports a "!sheet" selector; the "xlsx" and other branches pass
        // the path to the classpath loader unchanged.
        if ("xls".equals(excelType)) {
            DecisionTableConfiguration config = KnowledgeBuilderFactory
                    .newDecisionTableConfiguration();
            config.setInputType(DecisionTableInputType.XLS);
            // For "rules/a.xls!Rates" the sheet name is "Rates" and the file read is urlPrefix +
            // "rules/a.xls".
            int pos = urlPath.indexOf("!");
            if (pos > -1) {
                String sheetName = urlPath.substring(pos + 1);
                String newUrlPath = urlPath.substring(0, pos);
                config.setWorksheetName(sheetName);
                File workFile = File.createTempFile("WorkRule", ".tmp");
                File useFile = null;
                try {
                    // The workbook is copied from the classpath to a temp file, opened with HSSF
                    // (the binary .xls format), cut down to the chosen sheet, written to a second
                    // temp file and compiled from that, so the decision table compiler sees only
                    // that sheet.
                    InputStream inputStream = ResourceFactory.newClassPathResource(urlPrefix+newUrlPath).getInputStream();
                    FileUtils.copyInputStreamToFile(inputStream, workFile);
                    inputStream.close();
                
                    InputStream in = new FileInputStream(workFile);
                    HSSFWorkbook workbook = new HSSFWorkbook(in);
                    reserveOnlyOneSheet(workbook,sheetName);
                    in.close();
                    workFile.delete();
                
                    useFile = File.createTempFile("UseRule", ".tmp");
                    FileOutputStream out = new FileOutputStream(useFile);
                    try {
                        workbook.write(out);
                    } finally {
                        out.close();
                    }
                    workbook.close();
                
                    // The builder compiles the file here, before it is deleted on the next line;
                    // compile errors are collected and checked below rather than thrown here.
                    kbuilder.add(ResourceFactory.newFileResource(useFile),
                            resourceType, config);
                    useFile.delete();
                } finally {
                    // On failure the temporary files are removed here.
                    workFile.delete();
                    if (useFile != null) {
                        useFile.delete();
                    }
                }
            } else {
                kbuilder.add(ResourceFactory.newClassPathResource(urlPrefix+urlPath),
                        resourceType, config);
            }
        } else if ("xlsx".equals(excelType)) {
            DecisionTableConfiguration config = KnowledgeBuilderFactory
                    .newDecisionTableConfiguration();
            config.setInputType(DecisionTableInputType.XLS);
            kbuilder.add(ResourceFactory.newClassPathResource(urlPrefix+urlPath), resourceType,
                    config);
        } else {
            // DRL and PKG resources load from urlPrefix + path with no extra configuration; a null
            // urlPrefix becomes the text "null" in the path.
            kbuilder.add(ResourceFactory.newClassPathResource(urlPrefix+urlPath),
                    resourceType);
        }
        // Every builder error is logged before one IllegalArgumentException is thrown, so the
        // details appear only in the log, and nothing is cached for this key.
        KnowledgeBuilderErrors errors = kbuilder.getErrors();
        if (!errors.isEmpty()) {
            for (KnowledgeBuilderError error : errors) {
                LOGGER.error(error.getMessage(), error);
            }
            throw new IllegalArgumentException("Could not parse knowledge.");
        }
        kbase = KnowledgeBaseFactory.newKnowledgeBase();
        kbase.addKnowledgePackages(kbuilder.getKnowledgePackages());
        return kbase;
    }
    
    private void reserveOnlyOneSheet(HSSFWorkbook workbook, String sheetName) {
        int sheetCount = workbook.getNumberOfSheets();
        // Iterates from the last index down so that removing sheet i does not shift the sheets
        // still to be checked; names match ignoring case.
        for (int i = sheetCount - 1; i >= 0; i--) {
            HSSFSheet sheet = workbook.getSheetAt(i);
            if (!sheetName.equalsIgnoreCase(sheet.getSheetName())) {
                workbook.removeSheetAt(i);
            }
        }
    }
}
