/*
 * Describes one product's rating: product id, specification id, score and comment text. All are
 * kept as strings exactly as given, with no range or format checks.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class EvaluateProduct
{
    public String      productid;
    public String      score;
    public String      content;
    public String      specificationid;
    
    public EvaluateProduct(String productid, String score, String content, String specificationid)
    {
        this.productid = productid;
        this.score = score;
        this.content = content;
        this.specificationid = specificationid;
    }
}
