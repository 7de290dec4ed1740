/*
 * Holds a Hutool MongoDS data source in an object typed as a MongoDB driver Block.
 */
package unnamed;

import cn.hutool.db.nosql.mongo.MongoDS;

import com.mongodb.Block;

public final class MongoBlock implements Block {
    public final MongoDS database;
    
    public MongoBlock(MongoDS database) {
        this.database = database;
    }
}
